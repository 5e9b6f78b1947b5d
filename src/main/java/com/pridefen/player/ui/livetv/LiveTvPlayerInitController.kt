/*
 * Builds the ExoPlayer for the live TV screen and connects it to the player view, the custom
 * control buttons, the seek bar and key and touch input. buildPlayer creates the player, attaches
 * it to the view with the built-in controller turned off, binds every handler, starts a 500 ms
 * polling loop and registers a playback listener. The listener, the polling loop and the click
 * handlers all call the same private refresh helpers, so the UI is redrawn from the player's
 * current state and not from stored fields. Fullscreen, control visibility, retrying another
 * stream candidate and the track pickers are reached only through InitCallbacks.
 */
package com.pridefen.player.ui.livetv

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.pridefen.player.R
import java.util.Locale

/**
 * Keeps no player field; every helper takes the player as a parameter, and the handlers and
 * polling runnable capture it.
 */
class LiveTvPlayerInitController(
    private val activity: Activity,
    private val views: LiveTvViews
) {

    /**
     * Hooks supplied by the screen; each default is a no-op or a fixed value. With both candidate
     * getters left at 0, onPlayerError always reports through onPlaybackError and never retries.
     */
    data class InitCallbacks(
        val canClick: () -> Boolean = { true },
        val isPlayerFullscreen: () -> Boolean = { false },
        val showPlayerControls: () -> Unit = {},
        val enterPlayerFullscreen: () -> Unit = {},
        val retryNextCandidate: () -> Unit = {},
        val onPlaybackError: (String) -> Unit = {},
        val getPlaybackCandidateIndex: () -> Int = { 0 },
        val getPlaybackCandidatesLastIndex: () -> Int = { 0 },
        val onSubtitleClick: () -> Unit = {},
        val onAudioTrackClick: () -> Unit = {},
        val onQualityClick: () -> Unit = {}
    )

    /**
     * Call on the main thread, since it touches views. Calling it again rebinds the view handlers
     * and starts a further polling loop on the same view.
     */
    fun buildPlayer(callbacks: InitCallbacks): ExoPlayer {
        val trackSelector = DefaultTrackSelector(activity)

        val player = ExoPlayer.Builder(activity)
            .setTrackSelector(trackSelector)
            .build()

        views.playerView.player = player
        // The built-in controller is disabled so only the custom views in LiveTvViews act as
        // controls; auto-show is off so state changes don't pop it up.
        views.playerView.useController = false
        views.playerView.controllerAutoShow = false
        views.playerView.keepScreenOn = true

        // startProgressUpdater only posts to the view, so its first tick runs after this method
        // has returned and the listener below is registered.
        bindAdvancedPlayerControls(player, callbacks)
        bindOverlayReveal(callbacks)
        startProgressUpdater(player)

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // Only buffering shows the spinner; every other state hides it.
                    Player.STATE_BUFFERING -> {
                        Log.d("PLAYER_STATE", "BUFFERING")
                        views.progressBuffer.visibility = View.VISIBLE
                        syncPlayPauseButtons(player)
                        updateProgressUi(player)
                    }
                    // Resolution is read on READY as well as in onVideoSizeChanged.
                    Player.STATE_READY -> {
                        Log.d("PLAYER_STATE", "READY")
                        views.progressBuffer.visibility = View.GONE
                        updatePlayerTitle()
                        syncPlayPauseButtons(player)
                        updateProgressUi(player)
                        updateResolution(player)
                    }
                    Player.STATE_ENDED -> {
                        Log.d("PLAYER_STATE", "ENDED")
                        views.progressBuffer.visibility = View.GONE
                        syncPlayPauseButtons(player)
                        updateProgressUi(player)
                    }
                    Player.STATE_IDLE -> {
                        Log.d("PLAYER_STATE", "IDLE")
                        views.progressBuffer.visibility = View.GONE
                        syncPlayPauseButtons(player)
                        updateProgressUi(player)
                    }
                }
            }

            // Becoming playable hides the spinner even if no READY transition arrives; pausing
            // leaves it as it is, so a buffering spinner stays.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Log.d("PLAYER_STATE", "isPlaying=$isPlaying")
                if (isPlaying) {
                    views.progressBuffer.visibility = View.GONE
                }
                syncPlayPauseButtons(player)
                updateProgressUi(player)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                updateResolution(player)
            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                updatePlayerTitle()
            }

            // onEvents fires after each batch of callbacks, so progress, icons and title refresh
            // after every event as well as in the specific callbacks above.
            override fun onEvents(eventPlayer: Player, events: Player.Events) {
                updateProgressUi(player)
                syncPlayPauseButtons(player)
                updatePlayerTitle()
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.e(
                    "PLAYER_STATE",
                    "ERROR message=${error.message} cause=${error.cause?.javaClass?.simpleName}: ${error.cause?.message}",
                    error
                )
                views.progressBuffer.visibility = View.GONE
                syncPlayPauseButtons(player)

                // Retries while a later candidate exists: index 1 with last index 2 retries, and
                // index 2 reports. A last index of -1 with index 0 also reports.
                if (callbacks.getPlaybackCandidateIndex() < callbacks.getPlaybackCandidatesLastIndex()) {
                    callbacks.retryNextCandidate()
                } else {
                    // Falls back to a fixed message when the exception has no message.
                    callbacks.onPlaybackError(error.message ?: "Playback hatasi")
                }
            }
        })

        return player
    }

    /**
     * Tap, touch and confirm keys share one rule: in fullscreen they only reveal the controls;
     * otherwise they enter fullscreen and then reveal them.
     */
    private fun bindOverlayReveal(callbacks: InitCallbacks) {
        views.playerView.setOnClickListener {
            if (callbacks.isPlayerFullscreen()) {
                callbacks.showPlayerControls()
            } else {
                callbacks.enterPlayerFullscreen()
                callbacks.showPlayerControls()
            }
        }

        // Returns false so the touch is not consumed and the click listener still runs; a single
        // tap can therefore trigger both handlers.
        views.playerView.setOnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_DOWN) {
                if (callbacks.isPlayerFullscreen()) {
                    callbacks.showPlayerControls()
                } else {
                    callbacks.enterPlayerFullscreen()
                    callbacks.showPlayerControls()
                }
            }
            false
        }

        // Only ACTION_DOWN is handled; key-up events fall through unconsumed.
        views.playerView.setOnKeyListener { _, keyCode, event ->
            if (event.action != android.view.KeyEvent.ACTION_DOWN) return@setOnKeyListener false

            when (keyCode) {
                // Media and D-pad keys are consumed here but only reveal the controls; they don't
                // change playback in this handler.
                android.view.KeyEvent.KEYCODE_MEDIA_PLAY,
                android.view.KeyEvent.KEYCODE_MEDIA_PAUSE,
                android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                android.view.KeyEvent.KEYCODE_MEDIA_NEXT,
                android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                android.view.KeyEvent.KEYCODE_DPAD_UP,
                android.view.KeyEvent.KEYCODE_DPAD_DOWN,
                android.view.KeyEvent.KEYCODE_DPAD_LEFT,
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    callbacks.showPlayerControls()
                    true
                }

                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_ENTER,
                android.view.KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    if (callbacks.isPlayerFullscreen()) {
                        callbacks.showPlayerControls()
                    } else {
                        callbacks.enterPlayerFullscreen()
                        callbacks.showPlayerControls()
                    }
                    true
                }

                else -> false
            }
        }
    }

    private fun bindAdvancedPlayerControls(player: ExoPlayer, callbacks: InitCallbacks) {
        // An empty listener makes the controls root clickable, so it consumes taps on its empty
        // area.
        views.playerControlsRoot?.setOnClickListener { }

        // Every button handler checks canClick first and does nothing when it is false. Back is
        // routed through the activity's back dispatcher only if the activity is an
        // OnBackPressedDispatcherOwner; otherwise nothing happens.
        views.btnPlayerBack?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            (activity as? OnBackPressedDispatcherOwner)
                ?.onBackPressedDispatcher
                ?.onBackPressed()
        }

        views.btnPlayerFullscreen?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            // Leaving fullscreen goes through the back dispatcher; there is no callback for it.
            if (callbacks.isPlayerFullscreen()) {
                (activity as? OnBackPressedDispatcherOwner)
                    ?.onBackPressedDispatcher
                    ?.onBackPressed()
            } else {
                callbacks.enterPlayerFullscreen()
            }
        }

        views.btnPlayerPlayPause?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            if (player.isPlaying) {
                player.pause()
            } else {
                player.play()
            }
            // The icon is synced right after play or pause, without waiting for
            // onIsPlayingChanged.
            syncPlayPauseButtons(player)
            callbacks.showPlayerControls()
        }

        views.btnPlayPauseOverlay?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            if (player.isPlaying) {
                player.pause()
            } else {
                player.play()
            }
            syncPlayPauseButtons(player)
            callbacks.showPlayerControls()
        }

        views.btnRewindOverlay?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            // Steps back 10 s, clamped at 0: at 4,000 ms the target is 0.
            val newPosition = (player.currentPosition - 10_000L).coerceAtLeast(0L)
            player.seekTo(newPosition)
            updateProgressUi(player)
            callbacks.showPlayerControls()
        }

        views.btnForwardOverlay?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            // An unknown or zero duration (ExoPlayer reports C.TIME_UNSET, a negative value)
            // becomes Long.MAX_VALUE, so there is no upper clamp. With duration 60,000 and
            // position 55,000 the target is 60,000.
            val duration = player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE
            val newPosition = (player.currentPosition + 10_000L).coerceAtMost(duration)
            player.seekTo(newPosition)
            updateProgressUi(player)
            callbacks.showPlayerControls()
        }

        views.btnSubtitleOverlay?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            callbacks.onSubtitleClick()
            callbacks.showPlayerControls()
        }

        views.btnPlayerRewind?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            val newPosition = (player.currentPosition - 10_000L).coerceAtLeast(0L)
            player.seekTo(newPosition)
            updateProgressUi(player)
            callbacks.showPlayerControls()
        }

        views.btnPlayerForward?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            val duration = player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE
            val newPosition = (player.currentPosition + 10_000L).coerceAtMost(duration)
            player.seekTo(newPosition)
            updateProgressUi(player)
            callbacks.showPlayerControls()
        }

        // Progress is treated as a 0..1000 scale, which updateProgressUi also writes; userSeeking
        // belongs to this listener instance only.
        views.seekPlayerProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var userSeeking = false

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic progress updates from the poller or D-pad handler arrive with
                // fromUser false and are ignored here.
                if (!fromUser || !userSeeking) return
                val duration = player.duration
                if (duration <= 0L) return

                // Dragging only previews the time text; the player seeks on release. Duration
                // 120,000 at progress 250 gives 30,000, shown as 00:30.
                val target = (duration * progress / 1000L).coerceAtLeast(0L)
                views.txtPlayerCurrentTime?.text = formatMs(target)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                userSeeking = true
                callbacks.showPlayerControls()
            }

            // When the duration is unknown no seek happens, and updateProgressUi resets the bar to
            // 0.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val duration = player.duration
                val progress = seekBar?.progress ?: 0
                if (duration > 0L) {
                    val target = (duration * progress / 1000L).coerceAtLeast(0L)
                    player.seekTo(target)
                }
                userSeeking = false
                updateProgressUi(player)
                callbacks.showPlayerControls()
            }
        })

        // D-pad keys seek immediately, unlike touch dragging. The target divides by seek.max
        // rather than 1000.
        views.seekPlayerProgress?.setOnKeyListener { view, keyCode, event ->
            if (event.action != android.view.KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            val seek = view as SeekBar

            when (keyCode) {
                android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Moves 2 units per press; with a max of 1000 that is 0.2% of the duration,
                    // e.g. 7,200 ms of a 3,600,000 ms stream.
                    seek.progress = (seek.progress - 2).coerceAtLeast(0)

                    val duration = player.duration
                    if (duration > 0L) {
                        player.seekTo(duration * seek.progress / seek.max)
                        updateProgressUi(player)
                    }

                    callbacks.showPlayerControls()
                    true
                }

                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    seek.progress = (seek.progress + 2).coerceAtMost(seek.max)

                    val duration = player.duration
                    if (duration > 0L) {
                        player.seekTo(duration * seek.progress / seek.max)
                        updateProgressUi(player)
                    }

                    callbacks.showPlayerControls()
                    true
                }

                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_ENTER -> {
                    val duration = player.duration
                    if (duration > 0L) {
                        player.seekTo(duration * seek.progress / seek.max)
                        updateProgressUi(player)
                    }

                    callbacks.showPlayerControls()
                    true
                }

                else -> false
            }
        }

        views.btnPlayerSubtitle?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            callbacks.onSubtitleClick()
            callbacks.showPlayerControls()
        }

        views.btnPlayerAudioTrack?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            callbacks.onAudioTrackClick()
            callbacks.showPlayerControls()
        }

        views.btnPlayerQuality?.setOnClickListener {
            if (!callbacks.canClick()) return@setOnClickListener
            callbacks.onQualityClick()
            callbacks.showPlayerControls()
        }
    }

    /**
     * Refreshes every 500 ms through the view's handler. runCatching swallows exceptions from the
     * refresh, and the repost comes after it, so a failing update doesn't stop the loop.
     */
    private fun startProgressUpdater(player: ExoPlayer) {
        val progressRunnable = object : Runnable {
            override fun run() {
                runCatching {
                    updateProgressUi(player)
                    syncPlayPauseButtons(player)
                    updatePlayerTitle()
                }
                views.playerView.postDelayed(this, 500L)
            }
        }
        views.playerView.post(progressRunnable)
    }

    /**
     * Buckets by height: 2160 and above gives 4K, 1080–2159 gives 1080p (1440 shows 1080p),
     * 720–1079 gives 720p, smaller heights show as-is (480 gives 480p), and 0 shows plain LIVE.
     */
    private fun updateResolution(player: ExoPlayer) {
        val height = player.videoSize.height
        val quality = when {
            height >= 2160 -> "4K"
            height >= 1080 -> "1080p"
            height >= 720 -> "720p"
            height > 0 -> "${height}p"
            else -> ""
        }
        views.txtResolution.text = if (quality.isNotEmpty()) "LIVE $quality" else "LIVE"
    }

    /**
     * Copies text already on screen instead of reading player metadata: first txtNowPlaying, then
     * the bottom channel title, else a fixed fallback.
     */
    private fun updatePlayerTitle() {
        val title = if (!views.txtNowPlaying.text.isNullOrBlank()) {
            views.txtNowPlaying.text.toString()
        } else if (views.txtChannelTitleBottom?.text.isNullOrBlank().not()) {
            views.txtChannelTitleBottom?.text.toString()
        } else {
            "Oynatiliyor"
        }
        views.txtPlayerTitle?.text = title
    }

    private fun syncPlayPauseButtons(player: Player) {
        // Both buttons get one icon derived from isPlaying, which is false while buffering, so the
        // play icon shows then.
        val iconRes = if (player.isPlaying) R.drawable.ic_pause else R.drawable.ic_play
        views.btnPlayPauseOverlay?.setImageResource(iconRes)
        views.btnPlayerPlayPause?.setImageResource(iconRes)
    }

    /**
     * An unknown duration displays as 00:00 with the bar at 0. Position 45,000 of 180,000 gives
     * progress 250.
     */
    private fun updateProgressUi(player: ExoPlayer) {
        val duration = player.duration.takeIf { it > 0L } ?: 0L
        val current = player.currentPosition.coerceAtLeast(0L)

        views.txtPlayerCurrentTime?.text = formatMs(current)
        views.txtPlayerDuration?.text = formatMs(duration)

        // Seek bar progress is expressed on a 0..1000 scale.
        views.seekPlayerProgress?.let { seek ->
            if (duration > 0L) {
                // The clamp keeps the bar in range when the position briefly exceeds the duration.
                val normalized = ((current * 1000L) / duration).toInt().coerceIn(0, 1000)
                seek.progress = normalized
            } else {
                seek.progress = 0
            }
        }
    }

    /**
     * Truncates to whole seconds and clamps negatives to 0. 3,725,999 ms gives 3725 s, shown as
     * 1:02:05; 65,000 ms shows as 01:05 because the hour field is dropped below one hour.
     */
    private fun formatMs(ms: Long): String {
        val totalSeconds = (ms / 1000L).coerceAtLeast(0L)
        val hours = totalSeconds / 3600L
        val minutes = (totalSeconds % 3600L) / 60L
        val seconds = totalSeconds % 60L
        return if (hours > 0L) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }
}
