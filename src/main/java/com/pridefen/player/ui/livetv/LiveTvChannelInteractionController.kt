/*
 * Routes clicks and long clicks on channel rows: a permitted click marks the channel's position in
 * the current list as playing, then hands the channel to the VOD or live callback according to the
 * mode.
 */
package com.pridefen.player.ui.livetv

import android.util.Log
import com.pridefen.player.model.Channel

class LiveTvChannelInteractionController(
    private val debugLogs: Boolean,
) {
    data class ChannelClickResult(
        val matchedPosition: Int,
        val isVodMode: Boolean,
    )

    fun handleChannelClick(
        channel: Channel,
        currentChannels: List<Channel>,
        isVodMode: Boolean,
        canClick: () -> Boolean,
        onMarkPlaying: (Int) -> Unit,
        onVodSelected: (Channel) -> Unit,
        onLiveSelected: (Channel) -> Unit,
    ) {
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Channel clicked: ${channel.name} url=${channel.url}")
        }
        /**
         * The debug log above runs even for clicks that this gate then drops.
         */
        if (!canClick()) return

        /**
         * Matches on name plus URL; if nothing matches, no row is marked but the selection
         * callback still runs.
         */
        val position = currentChannels.indexOfFirst { it.name == channel.name && it.url == channel.url }
        if (position >= 0) {
            onMarkPlaying(position)
        }
        if (isVodMode) {
            onVodSelected(channel)
        } else {
            onLiveSelected(channel)
        }
    }

    fun handleChannelLongClick(
        channel: Channel,
        isVodMode: Boolean,
        canClick: () -> Boolean,
        onVodLongClick: (Channel) -> Unit,
    ): Boolean {
        // False reports the long click as not consumed; only VOD mode with clicks allowed consumes
        // it.
        if (!canClick() || !isVodMode) return false
        onVodLongClick(channel)
        return true
    }
}
