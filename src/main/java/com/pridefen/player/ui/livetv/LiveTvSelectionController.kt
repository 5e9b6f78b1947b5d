/*
 * Gathers the channel selection inputs into a SelectionUiDecision and derives its empty,
 * auto-start and VOD-grid flags.
 */
package com.pridefen.player.ui.livetv

import com.pridefen.player.model.Channel

class LiveTvSelectionController {
    data class SelectionUiDecision(
        val currentChannels: List<Channel>,
        val currentPlayingIndex: Int,
        val startIndex: Int,
        val isEmpty: Boolean,
        val shouldAutoStartLive: Boolean,
        val shouldShowVodGrid: Boolean
    )

    fun buildSelectionUiDecision(
        currentChannels: List<Channel>,
        currentPlayingIndex: Int,
        startIndex: Int,
        isVodMode: Boolean,
        hasAutoStarted: Boolean
    ): SelectionUiDecision {
        val isEmpty = currentChannels.isEmpty()
        /**
         * Only a non-empty list in live mode that has not yet auto-started gives true. An empty
         * list, VOD mode or an earlier auto-start each give false.
         */
        val shouldAutoStartLive = !isEmpty && !isVodMode && !hasAutoStarted
        /**
         * This mirrors isVodMode even when the list is empty.
         */
        val shouldShowVodGrid = isVodMode

        /**
         * Both indices pass through as given and are not checked against the list size.
         */
        return SelectionUiDecision(
            currentChannels = currentChannels,
            currentPlayingIndex = currentPlayingIndex,
            startIndex = startIndex,
            isEmpty = isEmpty,
            shouldAutoStartLive = shouldAutoStartLive,
            shouldShowVodGrid = shouldShowVodGrid
        )
    }
}
