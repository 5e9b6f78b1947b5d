/*
 * Wires the click listeners of the live TV and detail screens to callbacks supplied by the caller.
 * Buttons missing from the views are skipped without error. The caller's canClick check gates only
 * channel switching, overlay play/pause, detail play and favourite.
 */
package com.pridefen.player.ui.livetv

internal class LiveTvInteractionController(
    private val views: LiveTvViews
) {
    fun bindCoreClickListeners(
        canClick: () -> Boolean,
        onBackTop: () -> Unit,
        onBackDetail: () -> Unit,
        onBackPlayer: () -> Unit,
        onPrevChannel: () -> Unit,
        onNextChannel: () -> Unit,
        onPlayPauseOverlay: () -> Unit,
        onDetailPlay: () -> Unit,
        onDetailFavorite: () -> Unit,
        onDetailTrailer: () -> Unit
    ) {
        // The back buttons ignore canClick, so back navigation works even while other clicks are
        // blocked.
        views.btnBackTop?.setOnClickListener { onBackTop() }
        views.btnBackDetail?.setOnClickListener { onBackDetail() }
        views.btnBackPlayer?.setOnClickListener { onBackPlayer() }
        views.btnPrevChannelOverlay?.setOnClickListener {
            // A click is dropped silently when canClick returns false. The check runs on every
            // click, so the gate can change after binding.
            if (!canClick()) return@setOnClickListener
            onPrevChannel()
        }
        views.btnNextChannelOverlay?.setOnClickListener {
            if (!canClick()) return@setOnClickListener
            onNextChannel()
        }
        views.btnPlayPauseOverlay?.setOnClickListener {
            if (!canClick()) return@setOnClickListener
            onPlayPauseOverlay()
        }
        views.btnDetailPlay?.setOnClickListener {
            if (!canClick()) return@setOnClickListener
            onDetailPlay()
        }
        views.btnDetailFavorite?.setOnClickListener {
            if (!canClick()) return@setOnClickListener
            onDetailFavorite()
        }
        // The trailer button is not gated by canClick.
        views.btnDetailTrailer?.setOnClickListener { onDetailTrailer() }
    }
}
