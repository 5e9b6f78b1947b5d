/*
 * Switches the live TV screen between a channel-list layout and a VOD grid layout. It does this by
 * rewriting the weights of the left pane and the player container and by toggling which views are
 * shown. setupModeUi is the entry point. It first applies the weights through applyLayoutByMode
 * and then sets the visibility for each mode. It ends by handing fullscreen and back-button
 * handling to the caller's callbacks, with onBackButtonsShouldUpdate called last in both modes.
 */
package com.pridefen.player.ui.livetv

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout

class LiveTvLayoutController(
    private val context: Context,
    private val views: LiveTvViews
) {
    data class LayoutState(
        val defaultPlayerWeight: Float,
        val defaultPlayerMarginStart: Int
    )

    /**
     * Returns null without changing anything when either pane's params are not LinearLayout
     * params. Otherwise it returns the player weight and margin just applied: 1.35 and 0 in VOD
     * mode, or 1 and 0 otherwise.
     */
    fun applyLayoutByMode(isVodMode: Boolean): LayoutState? {
        val leftPaneParams = views.leftPane.layoutParams as? LinearLayout.LayoutParams ?: return null
        val playerContainerParams = views.playerContainer.layoutParams as? LinearLayout.LayoutParams ?: return null

        if (isVodMode) {
            // With 0.65 against 1.35, the player takes 1.35 / 2 = 67.5% of the space the two
            // weighted panes share, against an even 50% in live mode.
            leftPaneParams.weight = 0.65f
            playerContainerParams.weight = 1.35f
            playerContainerParams.marginStart = 0
        } else {
            leftPaneParams.weight = 1f
            playerContainerParams.weight = 1f
            playerContainerParams.marginStart = 0
        }

        /**
         * Assigning the params back, rather than only mutating them, makes each view request a new
         * layout, so the new weights take effect.
         */
        views.leftPane.layoutParams = leftPaneParams
        views.playerContainer.layoutParams = playerContainerParams
        views.vodTopBar?.visibility = if (isVodMode) View.VISIBLE else View.GONE
        views.btnSortVod?.visibility = if (isVodMode) View.VISIBLE else View.GONE

        return LayoutState(
            defaultPlayerWeight = playerContainerParams.weight,
            defaultPlayerMarginStart = playerContainerParams.marginStart
        )
    }

    fun setupModeUi(
        isVodMode: Boolean,
        exitFullscreen: () -> Unit,
        onBackButtonsShouldUpdate: () -> Unit,
        onFullscreenStateChanged: (Boolean) -> Unit
    ) {
        applyLayoutByMode(isVodMode)

        if (isVodMode) {
            views.channelInfoBar?.visibility = View.GONE
            // The height is zeroed here and only set again in the live branch, so switching back
            // to live mode is what gives the bar its size again.
            views.channelInfoBar?.layoutParams?.height = 0
            views.channelInfoBar?.requestLayout()
            views.btnPrevChannelOverlay?.visibility = View.GONE
            views.btnPlayPauseOverlay?.visibility = View.GONE
            views.btnNextChannelOverlay?.visibility = View.GONE
            views.recyclerChannels.visibility = View.GONE
            views.recyclerVodGrid.visibility = View.VISIBLE
            views.vodDetailContainer?.visibility = View.GONE
            views.seriesEpisodesContainer?.visibility = View.GONE
            views.playerContainer.visibility = View.VISIBLE
            views.playerView.visibility = View.GONE
            views.txtNowPlaying.visibility = View.GONE
            views.progressBuffer.visibility = View.GONE
            views.vodTopBar?.visibility = View.VISIBLE
            // In VOD mode the caller is only told that fullscreen is off, while the live branch
            // calls exitFullscreen to actually leave it.
            onFullscreenStateChanged(false)
        } else {
            views.channelInfoBar?.visibility = View.VISIBLE
            // The bar is a quarter of the whole display height from the system resources, not of
            // this view's window: a 1080-pixel-tall screen gives 270 px.
            val customHeightPx = (Resources.getSystem().displayMetrics.heightPixels * 0.25).toInt()
            views.channelInfoBar?.layoutParams?.height = customHeightPx
            views.channelInfoBar?.requestLayout()
            views.channelInfoBar?.requestLayout()
            views.btnPrevChannelOverlay?.visibility = View.VISIBLE
            views.btnPlayPauseOverlay?.visibility = View.VISIBLE
            views.btnNextChannelOverlay?.visibility = View.VISIBLE
            views.recyclerChannels.visibility = View.VISIBLE
            views.recyclerVodGrid.visibility = View.GONE
            views.vodDetailContainer?.visibility = View.GONE
            views.seriesEpisodesContainer?.visibility = View.GONE
            views.playerContainer.visibility = View.VISIBLE
            views.playerView.visibility = View.VISIBLE
            views.vodTopBar?.visibility = View.GONE
            exitFullscreen()
        }

        onBackButtonsShouldUpdate()
    }

    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
