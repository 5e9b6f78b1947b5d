/*
 * Switches the live TV screen between its normal layout and a fullscreen player, and shows or
 * hides the on-screen player controls. The controller keeps no state of its own: the caller passes
 * in the current mode flags and the pending auto-hide Runnable, and gets updates back through
 * callbacks. Every show or hide cancels the Runnable it was given and reports null before it posts
 * a new one. That way at most one hide timer is ever queued on uiHandler, provided the caller
 * stores what onHideControlsRunnableChanged reports.
 */
package com.pridefen.player.ui.livetv

import android.app.Activity
import android.os.Handler
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.pridefen.player.ui.LiveTvUiHelper

internal class LiveTvFullscreenController(
    private val activity: Activity,
    private val views: LiveTvViews,
    private val uiHandler: Handler
) {
    /**
     * Lets the window keep fitting inside the system bars but hides both the status bar and the
     * navigation bar. A swipe brings the bars back for a short time instead of leaving them shown.
     */
    fun enableFullscreen() {
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        val insetsController = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Applies one visibility to the live TV overlay buttons. Rewind, forward and subtitle are
     * forced to GONE whatever value is passed, so they never appear on the live overlay.
     */
    private fun setOverlayControlsVisibility(visibility: Int) {
        views.btnPrevChannelOverlay?.visibility = visibility
        views.btnPlayPauseOverlay?.visibility = visibility
        views.btnNextChannelOverlay?.visibility = visibility
        views.btnRewindOverlay?.visibility = View.GONE
        views.btnForwardOverlay?.visibility = View.GONE
        views.btnSubtitleOverlay?.visibility = View.GONE
        views.btnBackPlayer?.visibility = visibility
    }

    private fun setVodPlayerControlsVisibility(visibility: Int) {
        views.playerControlsRoot?.visibility = visibility
        views.btnPlayerBack?.visibility = visibility
        views.btnPlayerPlayPause?.visibility = visibility
        views.btnPlayerRewind?.visibility = visibility
        views.btnPlayerForward?.visibility = visibility
        views.btnPlayerQuality?.visibility = visibility
        views.btnPlayerFullscreen?.visibility = visibility
        views.btnPlayerSubtitle?.visibility = visibility
        views.btnPlayerAudioTrack?.visibility = visibility
        // If INVISIBLE is passed, the subtitle and audio-track buttons end up GONE rather than
        // INVISIBLE, so they take up no layout space.
        if (visibility != View.VISIBLE) {
            views.btnPlayerSubtitle?.visibility = View.GONE
            views.btnPlayerAudioTrack?.visibility = View.GONE
        }
    }

    fun showPlayerControls(
        isVodMode: Boolean,
        isPlayerFullscreen: Boolean,
        hideControlsRunnable: Runnable?,
        onHideControlsRunnableChanged: (Runnable?) -> Unit,
        autoHide: Boolean = true
    ) {
        // Cancels any queued hide first, so an earlier timer cannot hide the controls that are
        // about to be shown.
        hideControlsRunnable?.let(uiHandler::removeCallbacks)
        onHideControlsRunnableChanged(null)

        if (isVodMode) {
            setVodPlayerControlsVisibility(View.VISIBLE)
            if (autoHide) {
                // When it fires, the Runnable hides the controls and clears the caller's
                // reference, so the caller never keeps a Runnable that has already run.
                val runnable = Runnable {
                    setVodPlayerControlsVisibility(View.GONE)
                    onHideControlsRunnableChanged(null)
                }
                onHideControlsRunnableChanged(runnable)
                // Each call restarts the full delay. For example, a tap at 0 ms and another at
                // 5000 ms hide the controls at 12000 ms, not at 7000 ms.
                uiHandler.postDelayed(runnable, PLAYER_CONTROLS_AUTO_HIDE_MS)
            }
            return
        }

        setOverlayControlsVisibility(View.VISIBLE)
        if (autoHide) {
            val runnable = Runnable {
                setOverlayControlsVisibility(View.GONE)
                onHideControlsRunnableChanged(null)
            }
            onHideControlsRunnableChanged(runnable)
            uiHandler.postDelayed(runnable, PLAYER_CONTROLS_AUTO_HIDE_MS)
        }
    }

    /**
     * Cancels the pending timer and hides both the live and VOD control sets at once, leaving the
     * info and action bars untouched.
     */
    fun hidePlayerControlsImmediately(
        hideControlsRunnable: Runnable?,
        onHideControlsRunnableChanged: (Runnable?) -> Unit
    ) {
        hideControlsRunnable?.let(uiHandler::removeCallbacks)
        onHideControlsRunnableChanged(null)
        setOverlayControlsVisibility(View.GONE)
        setVodPlayerControlsVisibility(View.GONE)
    }

    /**
     * Works like the immediate hide, but also shows the channel info and action bars again for the
     * normal, non-fullscreen layout.
     */
    fun resetPlayerControlsForNormalMode(
        hideControlsRunnable: Runnable?,
        onHideControlsRunnableChanged: (Runnable?) -> Unit
    ) {
        hideControlsRunnable?.let(uiHandler::removeCallbacks)
        onHideControlsRunnableChanged(null)
        setOverlayControlsVisibility(View.GONE)
        setVodPlayerControlsVisibility(View.GONE)
        views.channelInfoBar?.visibility = View.VISIBLE
        views.channelActionBar?.visibility = View.VISIBLE
    }

    fun enterPlayerFullscreen(
        isVodMode: Boolean,
        isPlayerFullscreen: Boolean,
        onFullscreenChanged: (Boolean) -> Unit,
        onAfterUiChanged: () -> Unit
    ) {
        // Does nothing in VOD mode or when already fullscreen, so the layout change is never
        // applied twice.
        if (isVodMode || isPlayerFullscreen) return

        LiveTvUiHelper.applyEnterFullscreen(
            views.topNavBar,
            views.leftPane,
            views.playerContainer
        )
        views.channelInfoBar?.visibility = View.GONE
        views.channelActionBar?.visibility = View.GONE
        views.btnBackPlayer?.visibility = View.VISIBLE
        // Raises the back button in its parent's drawing order and lifts it on the Z axis, so it
        // stays above the enlarged player container.
        views.btnBackPlayer?.bringToFront()
        views.btnBackPlayer?.translationZ = 999f

        // Reports the new state before the system bars are hidden and before the caller's
        // follow-up UI work runs.
        onFullscreenChanged(true)
        enableFullscreen()
        onAfterUiChanged()
    }

    fun exitPlayerFullscreen(
        isPlayerFullscreen: Boolean,
        defaultPlayerWeight: Float,
        defaultPlayerMarginStart: Int,
        applyLayoutByMode: () -> Unit,
        onFullscreenChanged: (Boolean) -> Unit,
        onAfterUiChanged: () -> Unit
    ) {
        // When not in fullscreen, only the layout for the current mode is applied again. The
        // default weight and margin are not restored.
        if (!isPlayerFullscreen) {
            applyLayoutByMode()
            return
        }

        LiveTvUiHelper.applyExitFullscreen(
            views.topNavBar,
            views.leftPane,
            views.playerContainer,
            defaultPlayerWeight,
            defaultPlayerMarginStart
        )
        setOverlayControlsVisibility(View.GONE)
        setVodPlayerControlsVisibility(View.GONE)
        // The info bar is hidden before applyLayoutByMode runs, so whatever that callback sets
        // last decides the final state.
        views.channelInfoBar?.visibility = View.GONE
        applyLayoutByMode()

        onFullscreenChanged(false)
        onAfterUiChanged()
    }

    private companion object {
        /**
         * The controls hide 7 seconds after they were last shown.
         */
        const val PLAYER_CONTROLS_AUTO_HIDE_MS = 7000L
    }
}
