/*
 * Turns live TV playback state into UI changes and decisions. It refreshes the now-playing overlay
 * and schedules its auto-hide, computes the channel to switch to for next or previous, and maps
 * the back key to a set of flags. The caller owns the hide runnable: showNowPlayingUi receives the
 * current one, cancels it, and reports its replacement through onHideNowPlayingRunnableChanged so
 * the next call can cancel it. The step and back builders only compute results and leave all
 * playback and view changes to the caller.
 */
package com.pridefen.player.ui.livetv

import android.os.Handler
import android.view.View
import com.pridefen.player.R
import com.pridefen.player.model.Channel

class LiveTvPlaybackUiController(
    private val views: LiveTvViews,
    private val uiHandler: Handler
) {
    data class ChannelStepResult(
        val targetIndex: Int,
        val channel: Channel
    )

    data class BackActionResult(
        val handled: Boolean,
        val shouldExitFullscreen: Boolean,
        val shouldStopVodPlayback: Boolean,
        val shouldHideVodDetail: Boolean
    )

    fun showNowPlayingUi(
        name: String,
        isPlayerPlaying: Boolean,
        isPlayerFullscreen: Boolean,
        hideNowPlayingRunnable: Runnable?,
        onHideNowPlayingRunnableChanged: (Runnable?) -> Unit,
        showPlayerControls: () -> Unit,
        hideOverlayControls: () -> Unit
    ) {
        views.txtChannelTitleBottom?.text = name

        // Oynat/duraklat simgesini oynatıcı durumuyla senkronize et.
        if (isPlayerPlaying) {
            views.btnPlayPauseOverlay?.setImageResource(R.drawable.ic_pause)
        } else {
            views.btnPlayPauseOverlay?.setImageResource(R.drawable.ic_play)
        }
        showPlayerControls()

        /**
         * Cancelling the earlier hide before rescheduling makes each call restart the 7-second
         * countdown, so an older timer cannot hide the bar early.
         */
        hideNowPlayingRunnable?.let { uiHandler.removeCallbacks(it) }

        if (isPlayerFullscreen) {
            views.txtNowPlaying.text = name
            views.txtNowPlaying.visibility = View.VISIBLE
            views.txtResolution.visibility = View.VISIBLE
            views.txtResolution.alpha = 1f
            views.bottomLiveInfoBar.alpha = 1f
            views.bottomLiveInfoBar.visibility = View.VISIBLE

            val runnable = Runnable {
                views.bottomLiveInfoBar.animate().alpha(0f).setDuration(300).withEndAction {
                    views.bottomLiveInfoBar.visibility = View.GONE
                    // Alpha is reset to 1 after the fade, so the next fullscreen show starts fully
                    // opaque even though only visibility is set again.
                    views.bottomLiveInfoBar.alpha = 1f
                }.start()
                hideOverlayControls()
            }
            onHideNowPlayingRunnableChanged(runnable)
            uiHandler.postDelayed(runnable, 7_000)
        } else {
            views.bottomLiveInfoBar.visibility = View.GONE
            // Reporting null tells the caller that no hide is pending; the old one was already
            // removed above.
            onHideNowPlayingRunnableChanged(null)
        }
    }

    fun buildNextChannelResult(
        currentChannels: List<Channel>,
        currentPlayingIndex: Int
    ): ChannelStepResult? {
        if (currentChannels.isEmpty()) return null

        // Only an index inside the list and before the last one advances. The last index, a
        // negative one, or one past a list that has shrunk all wrap to 0. With 5 channels: 2 → 3,
        // 4 → 0, -1 → 0, 7 → 0.
        val nextIndex = if (currentPlayingIndex >= 0 && currentPlayingIndex < currentChannels.lastIndex) {
            currentPlayingIndex + 1
        } else {
            0
        }

        return ChannelStepResult(
            targetIndex = nextIndex,
            channel = currentChannels[nextIndex]
        )
    }

    fun buildPreviousChannelResult(
        currentChannels: List<Channel>,
        currentPlayingIndex: Int
    ): ChannelStepResult? {
        if (currentChannels.isEmpty()) return null

        // A negative index goes to the first channel, index 0 wraps to the last, and an index past
        // a shorter list goes to its last. With 5 channels: -1 → 0, 0 → 4, 3 → 2, 9 → 4.
        val prevIndex = when {
            currentPlayingIndex < 0 -> 0
            currentPlayingIndex <= 0 -> currentChannels.lastIndex
            else -> (currentPlayingIndex - 1).coerceAtMost(currentChannels.lastIndex)
        }

        return ChannelStepResult(
            targetIndex = prevIndex,
            channel = currentChannels[prevIndex]
        )
    }

    fun buildBackActionResult(
        isPlayerFullscreen: Boolean,
        isVodMode: Boolean,
        isPlayerVisible: Boolean,
        isVodDetailVisible: Boolean
    ): BackActionResult {
        // The cases are checked in order, so fullscreen wins over everything. With both player and
        // detail visible in VOD mode, the detail is hidden rather than playback stopped. handled
        // is false only in the last case, where none of the action flags is set.
        return when {
            isPlayerFullscreen -> BackActionResult(
                handled = true,
                shouldExitFullscreen = true,
                shouldStopVodPlayback = false,
                shouldHideVodDetail = false
            )

            isVodMode && isPlayerVisible && !isVodDetailVisible -> BackActionResult(
                handled = true,
                shouldExitFullscreen = false,
                shouldStopVodPlayback = true,
                shouldHideVodDetail = false
            )

            isVodMode && isVodDetailVisible -> BackActionResult(
                handled = true,
                shouldExitFullscreen = false,
                shouldStopVodPlayback = false,
                shouldHideVodDetail = true
            )

            else -> BackActionResult(
                handled = false,
                shouldExitFullscreen = false,
                shouldStopVodPlayback = false,
                shouldHideVodDetail = false
            )
        }
    }
}
