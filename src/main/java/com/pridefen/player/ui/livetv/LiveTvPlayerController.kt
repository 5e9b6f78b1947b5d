/*
 * Wraps one ExoPlayer for live TV. preparePlayChannel turns a Channel into a PlayRequest that
 * holds the channel headers and an ordered list of URL/MIME candidates, and the caller then passes
 * those values with an index to startPlaybackCandidate, which loads that single candidate. The
 * caller keeps the index and moves it forward itself, and startPlaybackCandidate reports failure
 * once the index falls outside the list. The track-listing methods read player.currentTracks and
 * build option records whose group and track indices the select methods feed back into
 * DefaultTrackSelector parameters. The transport helpers clamp positions so that negative values
 * and unknown durations never reach seekTo.
 */
package com.pridefen.player.ui.livetv

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.pridefen.player.data.PlaybackHelper
import com.pridefen.player.model.Channel

class LiveTvPlayerController(
    private val context: Context,
    private val player: ExoPlayer,
    private val debugLogs: Boolean = false
) {

    /**
     * Null when the player's selector is not a DefaultTrackSelector; every select, disable and
     * clear method then returns without doing anything.
     */
    private val trackSelector: DefaultTrackSelector? = player.trackSelector as? DefaultTrackSelector
    /**
     * Set before the URL is checked, so it names the last channel requested even when that request
     * was rejected as blank.
     */
    var currentChannel: Channel? = null
    /**
     * Never reset, because the player is fixed for the controller's lifetime and a listener on it
     * only needs to be registered once.
     */
    private var errorListenerAdded = false

    /**
     * preparePlayChannel always returns index 0; the caller passes its own index to
     * startPlaybackCandidate for each later attempt.
     */
    data class PlayRequest(
        val currentHeaders: Map<String, String>,
        val playbackCandidates: List<Pair<String, String?>>,
        val playbackCandidateIndex: Int
    )

    /**
     * groupIndex is a position in player.currentTracks.groups at listing time; if the tracks
     * change before selection, it can point to a different group or to none.
     */
    data class SubtitleTrackOption(
        val groupIndex: Int,
        val trackIndex: Int,
        val label: String,
        val language: String
    )

    data class AudioTrackOption(
        val groupIndex: Int,
        val trackIndex: Int,
        val label: String,
        val language: String
    )

    /**
     * Width, height and bitrate are the raw Format values, which can be non-positive when unknown;
     * buildVideoLabel leaves those out of the label.
     */
    data class VideoTrackOption(
        val groupIndex: Int,
        val trackIndex: Int,
        val label: String,
        val width: Int,
        val height: Int,
        val bitrate: Int
    )

    /**
     * Only builds the request and does not touch the player; returns null after calling
     * onInvalidUrl when the trimmed URL is blank.
     */
    fun preparePlayChannel(
        channel: Channel,
        contentMode: String,
        onInvalidUrl: (String) -> Unit
    ): PlayRequest? {
        if (debugLogs) {
            Log.d("PrideFenPlayer", "playChannel called -> ${channel.name} / ${channel.url}")
        }

        currentChannel = channel

        val streamUrl = channel.url.trim()
        if (streamUrl.isBlank()) {
            onInvalidUrl("Bos yayin linki")
            return null
        }

        /**
         * Copies the channel headers into a new map, so the request does not share the channel's
         * map instance.
         */
        val channelHeaders = buildMap {
            putAll(channel.headers)
        }
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Playback headers = $channelHeaders")
        }
        val playbackCandidates = PlaybackHelper.buildPlaybackCandidates(streamUrl, contentMode)
        /**
         * These candidate lines are logged whether or not debugLogs is set.
         */
        playbackCandidates.forEachIndexed { index, pair ->
            Log.d("PLAY_URL", "candidate[$index]=${pair.first} mime=${pair.second}")
        }

        return PlayRequest(
            currentHeaders = channelHeaders,
            playbackCandidates = playbackCandidates,
            playbackCandidateIndex = 0
        )
    }

    /**
     * Returns the index it started, or null after calling onAllCandidatesFailed when the index is
     * negative or past the end, which is how running out of candidates is signalled.
     */
    fun startPlaybackCandidate(
        playbackCandidates: List<Pair<String, String?>>,
        index: Int,
        currentHeaders: Map<String, String>,
        onAllCandidatesFailed: (String) -> Unit
    ): Int? {
        if (index < 0 || index >= playbackCandidates.size) {
            onAllCandidatesFailed("Yayin acilamadi")
            return null
        }

        val (playbackUrl, mimeType) = playbackCandidates[index]
        if (debugLogs) Log.d("PLAY_URL", "candidateIndex=$index url=$playbackUrl mime=$mimeType headers=$currentHeaders")

        if (debugLogs) {
            Log.d("PrideFenPlayer", "Playing URL: $playbackUrl mime=$mimeType")
        }

        // Uses the User-Agent from the channel headers when present; cross-protocol redirects let
        // an http URL redirect to https and the reverse; timeouts are 15 s to connect and 20 s per
        // read.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(currentHeaders["User-Agent"] ?: "Mozilla/5.0 (Android TV; PrideFenPlayer)")
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(20000)

        val parsedUri = Uri.parse(playbackUrl)
        val baseUrl = buildString {
            append(parsedUri.scheme ?: "http")
            append("://")
            append(parsedUri.host ?: "")
            if (parsedUri.port != -1) append(":${parsedUri.port}")
        }

        // Channel headers override the default request headers
        httpFactory.setDefaultRequestProperties(
            buildMap {
                put("Accept", "*/*")
                put("Connection", "keep-alive")
                put("Referer", "$baseUrl/")
                put("Origin", baseUrl)
                putAll(currentHeaders)
            }
        )

        val mediaSourceFactory = DefaultMediaSourceFactory(httpFactory)
        // Stops and empties the player so that the previous candidate's playback ends before the
        // new source is attached.
        player.stop()
        player.clearMediaItems()

        val mediaItem = MediaItem.Builder()
            .setUri(playbackUrl)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(extractTitleFromUrl(playbackUrl))
                    .build()
            )
            .apply {
                // With no MIME type, DefaultMediaSourceFactory infers the format from the URI.
                if (!mimeType.isNullOrBlank()) setMimeType(mimeType)
            }
            .build()
        val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
        player.setMediaSource(mediaSource)
        player.prepare()
        // Playback starts by itself as soon as enough media is buffered.
        player.playWhenReady = true

        // This listener only logs errors; it does not move on to the next candidate. It is added
        // once, so listeners do not pile up on the shared player.
        if (!errorListenerAdded) player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                Log.e("PLAYER_ERROR", "HATA: ${error.message} cause=${error.cause?.javaClass?.simpleName}: ${error.cause?.message}", error)
            }
        })
        errorListenerAdded = true
        return index
    }

    fun togglePlayPause() {
        if (player.isPlaying) player.pause() else player.play()
    }

    /**
     * An unknown duration (non-positive, such as C.TIME_UNSET) removes the upper cap; for example,
     * position 55000 with duration 60000 seeks to 60000 and not 65000.
     */
    fun seekForward(ms: Long = 10_000) {
        val dur = player.duration
        val maxPos = if (dur <= 0) Long.MAX_VALUE else dur
        player.seekTo((player.currentPosition + ms).coerceAtMost(maxPos))
    }

    /**
     * For example, position 4000 minus 10000 seeks to 0.
     */
    fun seekBackward(ms: Long = 10_000) {
        player.seekTo((player.currentPosition - ms).coerceAtLeast(0L))
    }

    fun seekTo(positionMs: Long) {
        player.seekTo(positionMs.coerceAtLeast(0L))
    }

    fun getCurrentPosition(): Long = player.currentPosition.coerceAtLeast(0L)

    /**
     * Callers get 0 both for an unknown duration and for a zero duration.
     */
    fun getDuration(): Long {
        val duration = player.duration
        return if (duration <= 0L) 0L else duration
    }

    fun isPlaying(): Boolean = player.isPlaying

    /**
     * Returns an empty list until the player has reported tracks; only supported tracks in text
     * groups are listed.
     */
    fun getSubtitleTracks(): List<SubtitleTrackOption> {
        val options = mutableListOf<SubtitleTrackOption>()
        val tracks = player.currentTracks

        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type != C.TRACK_TYPE_TEXT) return@forEachIndexed

            for (trackIndex in 0 until group.length) {
                // Skipping unsupported tracks can leave gaps in trackIndex, but each value stays
                // the real index inside its group, which is what the override in
                // selectSubtitleTrack needs.
                if (!group.isTrackSupported(trackIndex)) continue

                val format = group.getTrackFormat(trackIndex)
                val language = format.language.orEmpty()
                val rawLabel = format.label.orEmpty()

                val label = buildSubtitleLabel(rawLabel, language, trackIndex)

                options += SubtitleTrackOption(
                    groupIndex = groupIndex,
                    trackIndex = trackIndex,
                    label = label,
                    language = language
                )
            }
        }
        return options
    }

    /**
     * Same walk as getSubtitleTracks but over audio groups, with labels that also carry the
     * channel count and sample rate.
     */
    fun getAudioTracks(): List<AudioTrackOption> {
        val options = mutableListOf<AudioTrackOption>()
        val tracks = player.currentTracks

        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type != C.TRACK_TYPE_AUDIO) return@forEachIndexed

            for (trackIndex in 0 until group.length) {
                if (!group.isTrackSupported(trackIndex)) continue

                val format = group.getTrackFormat(trackIndex)
                val language = format.language.orEmpty()
                val rawLabel = format.label.orEmpty()

                val label = buildAudioLabel(
                    rawLabel = rawLabel,
                    language = language,
                    channels = format.channelCount,
                    sampleRate = format.sampleRate,
                    trackIndex = trackIndex
                )

                options += AudioTrackOption(
                    groupIndex = groupIndex,
                    trackIndex = trackIndex,
                    label = label,
                    language = language
                )
            }
        }
        return options
    }

    /**
     * Same walk over video groups; no ordering by resolution or bitrate is applied, so entries
     * keep the player's group and track order.
     */
    fun getVideoTracks(): List<VideoTrackOption> {
        val options = mutableListOf<VideoTrackOption>()
        val tracks = player.currentTracks

        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type != C.TRACK_TYPE_VIDEO) return@forEachIndexed

            for (trackIndex in 0 until group.length) {
                if (!group.isTrackSupported(trackIndex)) continue

                val format = group.getTrackFormat(trackIndex)
                val width = format.width
                val height = format.height
                val bitrate = format.bitrate

                val label = buildVideoLabel(
                    width = width,
                    height = height,
                    bitrate = bitrate,
                    trackIndex = trackIndex
                )

                options += VideoTrackOption(
                    groupIndex = groupIndex,
                    trackIndex = trackIndex,
                    label = label,
                    width = width,
                    height = height,
                    bitrate = bitrate
                )
            }
        }
        return options
    }

    /**
     * Re-enables text in case disableSubtitles turned it off, and clears earlier text overrides so
     * this track becomes the only forced subtitle; a stale group index makes the call a no-op.
     */
    fun selectSubtitleTrack(option: SubtitleTrackOption) {
        val selector = trackSelector ?: return
        val tracks = player.currentTracks
        val group = getTrackGroupByIndex(tracks, option.groupIndex) ?: return

        val override = TrackSelectionOverride(group.mediaTrackGroup, listOf(option.trackIndex))
        val params = selector.buildUponParameters()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .addOverride(override)
            .build()
        selector.setParameters(params)
    }

    /**
     * Removes the text overrides as well, so a later selectSubtitleTrack starts from a clean
     * state.
     */
    fun disableSubtitles() {
        val selector = trackSelector ?: return
        val params = selector.buildUponParameters()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .build()
        selector.setParameters(params)
    }

    /**
     * Works like selectSubtitleTrack, but for audio.
     */
    fun selectAudioTrack(option: AudioTrackOption) {
        val selector = trackSelector ?: return
        val tracks = player.currentTracks
        val group = getTrackGroupByIndex(tracks, option.groupIndex) ?: return

        val override = TrackSelectionOverride(group.mediaTrackGroup, listOf(option.trackIndex))
        val params = selector.buildUponParameters()
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .addOverride(override)
            .build()
        selector.setParameters(params)
    }

    /**
     * Works like selectSubtitleTrack for video; forcing one track pins the resolution until
     * clearVideoOverrides is called.
     */
    fun selectVideoTrack(option: VideoTrackOption) {
        val selector = trackSelector ?: return
        val tracks = player.currentTracks
        val group = getTrackGroupByIndex(tracks, option.groupIndex) ?: return

        val override = TrackSelectionOverride(group.mediaTrackGroup, listOf(option.trackIndex))
        val params = selector.buildUponParameters()
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
            .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            .addOverride(override)
            .build()
        selector.setParameters(params)
    }

    /**
     * Returns video selection to the selector's automatic choice.
     */
    fun clearVideoOverrides() {
        val selector = trackSelector ?: return
        val params = selector.buildUponParameters()
            .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
            .build()
        selector.setParameters(params)
    }

    /**
     * getOrNull turns an out-of-range index into null, which makes the select methods return
     * early.
     */
    private fun getTrackGroupByIndex(tracks: Tracks, groupIndex: Int): Tracks.Group? {
        return tracks.groups.getOrNull(groupIndex)
    }

    /**
     * For example, label "English" with language "en" gives "English (en)"; only "en" gives
     * "Altyazi EN"; neither, at trackIndex 0, gives "Altyazi 1".
     */
    private fun buildSubtitleLabel(rawLabel: String, language: String, trackIndex: Int): String {
        return when {
            rawLabel.isNotBlank() && language.isNotBlank() -> "$rawLabel ($language)"
            rawLabel.isNotBlank() -> rawLabel
            language.isNotBlank() -> "Altyazi ${language.uppercase()}"
            else -> "Altyazi ${trackIndex + 1}"
        }
    }

    /**
     * For example, no label, language "tr", 2 channels and 48000 Hz give "TR • 2ch • 48kHz";
     * integer division turns 44100 into 44kHz, and unknown counts or rates are left out.
     */
    private fun buildAudioLabel(
        rawLabel: String,
        language: String,
        channels: Int,
        sampleRate: Int,
        trackIndex: Int
    ): String {
        val base = when {
            rawLabel.isNotBlank() -> rawLabel
            language.isNotBlank() -> language.uppercase()
            else -> "Ses ${trackIndex + 1}"
        }

        val extra = mutableListOf<String>()
        if (channels > 0) extra += "${channels}ch"
        if (sampleRate > 0) extra += "${sampleRate / 1000}kHz"

        return if (extra.isEmpty()) base else "$base • ${extra.joinToString(" • ")}"
    }

    /**
     * For example, 1920 by 1080 at 4500000 bits per second gives "1920x1080 • 1080p • 4500 kbps";
     * with unknown size it starts with "Video n", and a non-positive bitrate is left out.
     */
    private fun buildVideoLabel(width: Int, height: Int, bitrate: Int, trackIndex: Int): String {
        val base = if (width > 0 && height > 0) {
            "${width}x$height"
        } else {
            "Video ${trackIndex + 1}"
        }

        val extra = mutableListOf<String>()
        if (width > 0 && height > 0) extra += "${height}p"
        if (bitrate > 0) extra += "${bitrate / 1000} kbps"

        return if (extra.isEmpty()) base else "$base • ${extra.joinToString(" • ")}"
    }

    /**
     * Uses the last path segment with anything after a "?" cut off, so a path ending in
     * stream.m3u8 gives "stream.m3u8"; a missing or blank segment falls back to "Oynatiliyor".
     */
    private fun extractTitleFromUrl(url: String): String {
        val uri = Uri.parse(url)
        return uri.lastPathSegment?.substringBefore("?")?.ifBlank { null } ?: "Oynatiliyor"
    }
}
