package com.pridefen.player.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Presentation-only helpers for LiveTVActivity to keep the Activity focused on orchestration.
 */
object LiveTvUiHelper {

    /**
     * Update visibility of tri-state back buttons based on current UI mode.
     *
     * @param btnBackTop Top header back (always visible)
     * @param btnBackDetail VOD detail back (visible when in VOD mode and VOD detail panel is visible)
     * @param btnBackPlayer Player overlay back (visible when the player is fullscreen, or in VOD mode with the player visible)
     * @param isVodMode True when VOD mode is active
     * @param isPlayerFullscreen True when player content is fully expanded
     * @param vodDetailVisible True when VOD detail panel is showing
     * @param playerVisible True when the player is visible
     */
    fun updateBackButtons(
        btnBackTop: View?,
        btnBackDetail: View?,
        btnBackPlayer: View?,
        isVodMode: Boolean,
        isPlayerFullscreen: Boolean,
        vodDetailVisible: Boolean,
        playerVisible: Boolean
    ) {
        // Top header back is always visible
        btnBackTop?.visibility = View.VISIBLE
        // Detail back visible when in VOD mode and VOD detail panel is showing
        btnBackDetail?.visibility = if (isVodMode && vodDetailVisible) View.VISIBLE else View.GONE
        // Player back visible when player is fullscreen or during VOD playback
        btnBackPlayer?.visibility = if (isPlayerFullscreen || (isVodMode && playerVisible)) View.VISIBLE else View.GONE
    }

    /**
     * Apply layout changes required to enter fullscreen for the player content.
     * Pure UI change: hides chrome views and resizes player container to fill parent.
     */
    fun applyEnterFullscreen(
        topNavBar: View,
        leftPane: View,
        playerContainer: View
    ) {
        topNavBar.visibility = View.GONE
        leftPane.visibility = View.GONE

        // Only LinearLayout params carry a weight. For any other type the resize is skipped,
        // though the chrome above stays hidden.
        val lp = playerContainer.layoutParams as? LinearLayout.LayoutParams ?: return
        // Zero width with a weight makes the parent size the container from leftover space rather
        // than a fixed width.
        lp.width = 0
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT
        lp.weight = 1f
        // The start margin is dropped so no gap remains beside the player in fullscreen.
        lp.marginStart = 0
        playerContainer.layoutParams = lp
        playerContainer.requestLayout()
    }

    /**
     * Apply layout changes required to exit fullscreen and restore default layout.
     *
     * @param defaultPlayerWeight weight to restore (float)
     * @param defaultPlayerMarginStart start margin in px to restore
     */
    fun applyExitFullscreen(
        topNavBar: View,
        leftPane: View,
        playerContainer: View,
        defaultPlayerWeight: Float,
        defaultPlayerMarginStart: Int
    ) {
        topNavBar.visibility = View.VISIBLE
        leftPane.visibility = View.VISIBLE

        // This mirrors applyEnterFullscreen. Callers must pass the weight and margin they captured
        // before entering, because nothing here stores them.
        val lp = playerContainer.layoutParams as? LinearLayout.LayoutParams ?: return
        lp.width = 0
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT
        lp.weight = defaultPlayerWeight
        lp.marginStart = defaultPlayerMarginStart
        playerContainer.layoutParams = lp
        playerContainer.requestLayout()
    }
}
