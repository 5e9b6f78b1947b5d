/*
 * Runs the VOD detail panel and the series episode loading for the live TV screen. showVodDetail
 * fills the panel at once from the Channel, switches which views are visible, and then fetches
 * Xtream info on a raw background thread. The parsed fields are bound on the main looper, but only
 * if detailChannel still points at the same title. Movies and series are told apart purely by URL
 * shape, and the ids taken from the URL drive the repository calls. The JSON parsers are lenient:
 * they try several keys, nested objects and JSON embedded in strings to find cast, backdrop and a
 * scored trailer link. Favorite and recent state is handed through to VodStateManager.
 */
package com.pridefen.player.ui.livetv

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.Glide
import com.pridefen.player.R
import com.pridefen.player.data.PlaylistRepository
import com.pridefen.player.data.VodStateManager
import com.pridefen.player.model.Channel
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no playback state of its own. The player is only stopped and cleared here, and every view
 * reference comes from LiveTvViews, whose optional members are null-checked at each use.
 */
class LiveTvVodController(
    private val context: Context,
    private val views: LiveTvViews,
    private val vodStateManager: VodStateManager,
    private val player: ExoPlayer
) {

    /** The title whose detail was opened last; fetched details for any other are dropped. */
    private var detailChannel: Channel? = null

    /**
     * Parsed detail where each field is a string and an empty string means the reply had no such
     * field. bindFetchedDetailUi falls back to Channel data or keeps the base text whenever a
     * field is blank.
     */
    private data class VodDetailUi(
        val rating: String,
        val plot: String,
        val genre: String,
        val year: String,
        val addedDate: String,
        val cast: String,
        val director: String,
        val coverUrl: String,
        val backdropUrl: String,
        val trailerUrl: String
    )

    /**
     * One season that has at least one playable episode; title comes from the season_title_format
     * resource.
     */
    data class SeasonItem(
        val seasonNumber: Int,
        val title: String
    )

    /**
     * playableUrl is never blank, because parseSeriesEpisodesResult drops episodes it cannot build
     * a URL for.
     */
    data class EpisodeItem(
        val seasonNumber: Int,
        val episodeNumber: Int,
        val title: String,
        val description: String,
        val playableUrl: String
    )

    /**
     * seasons is ascending by number, and episodesBySeason holds exactly the same season numbers,
     * each with episodes sorted by episodeNumber.
     */
    data class SeriesEpisodesResult(
        val seasons: List<SeasonItem>,
        val episodesBySeason: Map<Int, List<EpisodeItem>>
    )

    /**
     * Must run on the main thread because it touches views before starting any work off that
     * thread. The panel shows base info at once, and the richer fetched info replaces it later,
     * only while the same channel is still open.
     */
    fun showVodDetail(
        channel: Channel,
        favoriteUrls: Set<String>,
        playlistRepository: PlaylistRepository,
        playlistUrl: String,
        onAfterUiChanged: () -> Unit
    ) {
        /**
         * isMovieChannel returns false for any series URL, so at most one of these flags is true;
         * both may be false, in which case no fetch happens.
         */
        val isSeries = isSeriesChannel(channel)
        val isMovie = isMovieChannel(channel)
        /**
         * Set before any thread starts, so a reply for an earlier title fails the later
         * comparison, which uses Channel equality via !=.
         */
        detailChannel = channel

        bindBaseDetailUi(
            channel = channel,
            favoriteUrls = favoriteUrls,
            isMovie = isMovie,
            isSeries = isSeries
        )

        views.seriesEpisodesContainer?.visibility = View.GONE
        views.playerView.visibility = View.GONE
        views.progressBuffer.visibility = View.GONE
        views.recyclerVodGrid.visibility = View.GONE
        /**
         * The container is made visible before focus is requested, because a view inside a GONE
         * parent cannot take focus.
         */
        views.vodDetailContainer?.visibility = View.VISIBLE
        views.btnDetailPlay?.requestFocus()

        /**
         * Called once, after the base bind. The later fetched bind does not call it again.
         */
        onAfterUiChanged()

        if (isSeries) {
            // With no series_id value the base UI stays as is and nothing is fetched.
            val seriesId = extractSeriesId(channel.url) ?: return
            // Each call starts a new thread with no cancellation; stale replies are handled only
            // by the detailChannel check inside the post.
            Thread {
                val body = playlistRepository.fetchXtreamSeriesInfo(playlistUrl, seriesId)
                if (!body.isNullOrBlank()) {
                    // parseSeriesDetail returns null when there is no info object or the JSON
                    // fails to parse, so nothing is posted and the base UI remains.
                    val detailUi = parseSeriesDetail(body)
                    if (detailUi != null) {
                        // Views may only be touched on the main thread, so the bind is posted to
                        // the main looper.
                        Handler(Looper.getMainLooper()).post {
                            // A late reply for a title that is no longer open is dropped.
                            if (detailChannel != channel) return@post
                            bindFetchedDetailUi(
                                channel = channel,
                                detail = detailUi,
                                favoriteUrls = favoriteUrls,
                                isMovie = false,
                                isSeries = true
                            )
                        }
                    }
                }
            }.start()
        } else if (isMovie) {
            // extractMovieId returns null for URLs without a numeric id segment; the panel then
            // keeps only the base info.
            val movieId = extractMovieId(channel.url) ?: return
            Thread {
                val body = playlistRepository.fetchXtreamMovieInfo(playlistUrl, movieId)
                if (!body.isNullOrBlank()) {
				Log.d("MOVIE_INFO_JSON", body)
                    val detailUi = parseMovieDetail(body)
				Log.d("MOVIE_TRAILER_PARSED", detailUi?.trailerUrl.orEmpty())
                    if (detailUi != null) {
                        Handler(Looper.getMainLooper()).post {
                            if (detailChannel != channel) return@post
                            bindFetchedDetailUi(
                                channel = channel,
                                detail = detailUi,
                                favoriteUrls = favoriteUrls,
                                isMovie = true,
                                isSeries = false
                            )
                        }
                    }
                }
            }.start()
        }
    }

    /**
     * Returns from the detail panel to the grid without touching the player; focus goes back to
     * the grid so remote navigation continues there.
     */
    fun hideVodDetail(onAfterUiChanged: () -> Unit) {
        views.vodDetailContainer?.visibility = View.GONE
        views.seriesEpisodesContainer?.visibility = View.GONE
        views.recyclerVodGrid.visibility = View.VISIBLE
        views.recyclerVodGrid.requestFocus()
        onAfterUiChanged()
    }

    /**
     * Both callbacks are invoked on the main thread. Error text comes from string resources and
     * covers three cases: no id in the URL, an empty reply, and a reply that yields no seasons.
     */
    fun loadSeriesEpisodes(
        channel: Channel,
        playlistRepository: PlaylistRepository,
        onResult: (SeriesEpisodesResult) -> Unit,
        onError: (String) -> Unit
    ) {
        val seriesId = extractSeriesId(channel.url)
        if (seriesId == null) {
            onError(context.getString(R.string.series_id_not_found))
            return
        }

        Thread {
            // The channel URL is passed as the playlist URL here. parseSeriesEpisodesResult also
            // reads scheme, host, port, username and password from it, so a URL without those
            // query parameters yields no seasons.
            val body = playlistRepository.fetchXtreamSeriesInfo(channel.url, seriesId)
            if (!body.isNullOrBlank()) {
                // A body that is not JSON, such as an error page, counts as no episodes.
                val result = runCatching { parseSeriesEpisodesResult(body, channel.url) }
                    .getOrDefault(SeriesEpisodesResult(emptyList(), emptyMap()))

                Handler(Looper.getMainLooper()).post {
                    // An empty list covers a JSON parse failure, a missing episodes object,
                    // missing URL parts, and seasons with no playable episodes.
                    if (result.seasons.isEmpty()) {
                        onError(context.getString(R.string.season_not_found))
                    } else {
                        onResult(result)
                    }
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    onError(context.getString(R.string.episode_data_not_found))
                }
            }
        }.start()
    }

    /**
     * Fetches the same series info as loadSeriesEpisodes but flattens every season into one
     * Channel list. onAfterUiChanged runs only when at least one episode was found.
     */
    fun playVodFromDetail(
        channel: Channel,
        playlistRepository: PlaylistRepository,
        onEpisodesLoaded: (List<Channel>) -> Unit,
        onError: (String) -> Unit,
        onAfterUiChanged: () -> Unit
    ) {
        val seriesId = extractSeriesId(channel.url)
        if (seriesId == null) {
            onError(context.getString(R.string.series_id_not_found))
            return
        }

        Thread {
            val body = playlistRepository.fetchXtreamSeriesInfo(channel.url, seriesId)
            if (!body.isNullOrBlank()) {
                // parseEpisodes yields episodes season by season in ascending season order, each
                // season sorted by episode number.
                val seasonEpisodes = runCatching { parseEpisodes(body, channel.url) }.getOrDefault(emptyList())

                Handler(Looper.getMainLooper()).post {
                    if (seasonEpisodes.isEmpty()) {
                        onError(context.getString(R.string.episode_not_found))
                    } else {
                        onEpisodesLoaded(seasonEpisodes)
                        onAfterUiChanged()
                    }
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    onError(context.getString(R.string.episode_data_not_found))
                }
            }
        }.start()
    }

    /**
     * playWhenReady is cleared before pause and clearMediaItems, so a pending prepare does not
     * start playback again. The overlay icon is then reset to play and the grid regains focus.
     */
    fun stopVodPlayback(onAfterUiChanged: () -> Unit) {
        player.playWhenReady = false
        player.pause()
        player.clearMediaItems()

        views.btnPlayPauseOverlay?.setImageResource(R.drawable.ic_play)
        views.playerView.visibility = View.GONE
        views.progressBuffer.visibility = View.GONE
        views.txtNowPlaying.visibility = View.GONE
        views.vodDetailContainer?.visibility = View.GONE
        views.seriesEpisodesContainer?.visibility = View.GONE
        views.recyclerVodGrid.visibility = View.VISIBLE
        views.recyclerVodGrid.requestFocus()

        onAfterUiChanged()
    }

    fun updateDetailFavoriteButton(channel: Channel, favoriteUrls: Set<String>) {
        // Membership is tested by channel URL, the same key the favorites set is built on.
        views.btnDetailFavorite?.text = if (favoriteUrls.contains(channel.url)) {
            context.getString(R.string.favorite_remove)
        } else {
            context.getString(R.string.favorite_add)
        }
    }

    /**
     * The set is passed as a mutable LinkedHashSet so the manager can change it in place; the
     * returned Boolean is whatever VodStateManager.toggleFavorite reports.
     */
    fun toggleFavorite(channel: Channel, favoriteUrls: LinkedHashSet<String>): Boolean {
        return vodStateManager.toggleFavorite(channel.url, favoriteUrls)
    }

    fun saveVodState(favoriteUrls: Set<String>, recentUrls: List<String>) {
        vodStateManager.saveVodState(favoriteUrls, recentUrls)
    }

    fun saveLastLiveUrl(url: String) {
        vodStateManager.saveLastLiveUrl(url)
    }

    /**
     * Fills the panel only from Channel data and clears the fields that only fetched detail
     * provides. This keeps the previous title's cast, rating and added date from showing until the
     * new fetch lands.
     */
    private fun bindBaseDetailUi(
        channel: Channel,
        favoriteUrls: Set<String>,
        isMovie: Boolean,
        isSeries: Boolean
    ) {
        views.txtDetailTitle?.text = channel.name
        // A blank category shows the literal "VOD", the same fallback buildRichVodMeta uses.
        views.txtDetailMeta?.text = channel.category.ifBlank { "VOD" }
        views.txtDetailDesc?.text =
            channel.description.ifBlank {
                context.getString(R.string.content_info_not_found, channel.name)
            }

        // Cast is hidden as well as emptied; bindFetchedDetailUi shows it again only when cast or
        // director text exists.
        views.txtDetailCast?.text = ""
        views.txtDetailCast?.visibility = View.GONE
        views.txtDetailRating?.text = ""
        views.txtDetailAdded?.text = ""

        // isMovie is checked first; for series the label becomes watch_season, and for URLs that
        // match neither shape it is the generic watch label.
        views.btnDetailPlay?.text = when {
            isMovie -> context.getString(R.string.watch_now)
            isSeries -> context.getString(R.string.watch_season)
            else -> context.getString(R.string.watch)
        }

        views.btnDetailFavorite?.text =
            if (favoriteUrls.contains(channel.url)) {
                context.getString(R.string.favorite_remove)
            } else {
                context.getString(R.string.favorite_add)
            }

        views.btnDetailFavorite?.tag = null
        views.btnDetailFavorite?.visibility = View.VISIBLE
        views.btnDetailFavorite?.isEnabled = true

        views.btnDetailTrailer?.text = context.getString(R.string.trailer)
        // Movies show the trailer button before any trailer is known. bindFetchedDetailUi hides it
        // again if the reply has no trailer candidate, while a failed fetch leaves it shown.
        views.btnDetailTrailer?.visibility = if (isMovie) View.VISIBLE else View.GONE
        views.btnDetailTrailer?.isEnabled = isMovie

        // The backdrop uses the poster, falling back to the logo when the poster URL is blank.
        views.imgDetailBackdrop?.let {
            Glide.with(it.context)
                .load(
                    if (channel.posterUrl.isBlank()) {
                        channel.logoUrl
                    } else {
                        channel.posterUrl
                    }
                )
                .placeholder(R.drawable.bg_card_movies)
                .error(R.drawable.bg_card_movies)
                .into(it)
        }

        val posterUrl = if (channel.posterUrl.isBlank()) {
            channel.logoUrl
        } else {
            channel.posterUrl
        }

        views.imgDetailPoster?.let {
            // The poster is decoded at a fixed 220 by 330 size, center-cropped and without the
            // crossfade, unlike the fetched bind, which loads it without these options.
            Glide.with(it.context)
                .load(posterUrl)
                .override(220, 330)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.ic_movies)
                .error(R.drawable.ic_movies)
                .into(it)
        }
    }

    /**
     * Overwrites the base bind with fetched values. Every blank fetched field either keeps the
     * text set by bindBaseDetailUi or falls back to Channel images.
     */
    private fun bindFetchedDetailUi(
        channel: Channel,
        detail: VodDetailUi,
        favoriteUrls: Set<String>,
        isMovie: Boolean,
        isSeries: Boolean
    ) {
        // For example, category "Action", year "2015" and a blank genre give "Action • 2015".
        views.txtDetailMeta?.text = buildRichVodMeta(
            category = channel.category,
            year = detail.year,
            genre = detail.genre
        )

        // Cast "A, B" and director "C" give "Cast: A, B  Director: C". With only a director there
        // is no leading gap because the builder is still empty.
        val castText = buildString {
            val cast = detail.cast.trim()
            val director = detail.director.trim()

            if (cast.isNotBlank()) append("Cast: $cast")
            if (director.isNotBlank()) {
                if (isNotEmpty()) append("  ")
                append("Director: $director")
            }
        }

        views.txtDetailCast?.text = castText
        views.txtDetailCast?.visibility = if (castText.isBlank()) View.GONE else View.VISIBLE

        views.txtDetailRating?.text = buildRatingLine(detail.rating)
        views.txtDetailAdded?.text = buildAddedLine(detail.addedDate)

        // A blank plot leaves the description set by the base bind, which is the channel
        // description or the not-found text.
        if (detail.plot.isNotBlank()) {
            views.txtDetailDesc?.text = detail.plot
        }

        views.btnDetailPlay?.text = when {
            isMovie -> context.getString(R.string.watch_now)
            isSeries -> context.getString(R.string.watch_season)
            else -> context.getString(R.string.watch)
        }

        views.btnDetailFavorite?.text =
            if (favoriteUrls.contains(channel.url)) {
                context.getString(R.string.favorite_remove)
            } else {
                context.getString(R.string.favorite_add)
            }

        // Null when the parser found no trailer, so the visibility and enabled checks below share
        // one test.
        val finalTrailerUrl = detail.trailerUrl.takeIf { it.isNotBlank() }
		views.btnDetailFavorite?.tag = null
        views.btnDetailFavorite?.visibility = View.VISIBLE
        views.btnDetailFavorite?.isEnabled = true

        views.btnDetailTrailer?.text = context.getString(R.string.trailer)

        if (isMovie) {
            val hasTrailer = finalTrailerUrl != null
			// The trailer URL is kept in the button's tag, and the tag is cleared for non-movies
			// so an old URL cannot remain on it.
			views.btnDetailTrailer?.tag = finalTrailerUrl
            views.btnDetailTrailer?.visibility = if (hasTrailer) View.VISIBLE else View.GONE
            views.btnDetailTrailer?.isEnabled = hasTrailer
        } else {
			views.btnDetailTrailer?.tag = null
            views.btnDetailTrailer?.visibility = View.GONE
            views.btnDetailTrailer?.isEnabled = false
        }

        // Fallback order is fetched backdrop, then channel poster, then channel logo.
        val finalBackdropUrl = detail.backdropUrl.ifBlank {
            if (channel.posterUrl.isBlank()) channel.logoUrl else channel.posterUrl
        }

        // The fetched cover wins; otherwise the same poster-then-logo order as the base bind is
        // used.
        val finalPosterUrl = detail.coverUrl.ifBlank {
            if (channel.posterUrl.isBlank()) channel.logoUrl else channel.posterUrl
        }

        views.imgDetailBackdrop?.let {
            Glide.with(it.context)
                .load(finalBackdropUrl)
                .placeholder(R.drawable.bg_card_movies)
                .error(R.drawable.bg_card_movies)
                .into(it)
        }

        views.imgDetailPoster?.let {
            Glide.with(it.context)
                .load(finalPosterUrl)
                .placeholder(R.drawable.ic_movies)
                .error(R.drawable.ic_movies)
                .into(it)
        }
    }

    /**
     * True if "series_id=" appears anywhere in the URL, in any letter case.
     */
    fun isSeriesChannel(channel: Channel): Boolean {
        return channel.url.contains("series_id=", ignoreCase = true)
    }

    private fun isMovieChannel(channel: Channel): Boolean {
        if (isSeriesChannel(channel)) return false
        val u = channel.url.lowercase()
        return "/movie/" in u ||
            u.endsWith(".mp4") ||
            u.endsWith(".mkv") ||
            u.endsWith(".avi") ||
            u.endsWith(".mov") ||
            u.endsWith(".m3u8") ||
            u.endsWith(".ts")
    }

    private fun extractSeriesId(url: String): String? {
        // "...?series_id=42&x=1" gives "42". When the marker is absent the default is "", which
        // becomes null.
        val raw = url.substringAfter("series_id=", "").substringBefore("&")
        return raw.ifBlank { null }
    }

    private fun extractMovieId(url: String): String? {
        val clean = url
            .substringBefore("?")
            .trim()
            .trimEnd('/')

        val last = clean
            .substringAfterLast("/", "")
            .substringBeforeLast(".", "")

        if (last.isNotBlank() && last.all { it.isDigit() }) return last

        // Fall back to the last purely numeric path segment
        val fromSegments = clean
            .split("/")
            .asReversed()
            .firstOrNull { part -> part.all { it.isDigit() } }

        // all() is true on an empty string, so the empty segment produced by "//" after the scheme
        // can be the match. ifBlank turns that case into null.
        return fromSegments?.ifBlank { null }
    }

    /**
     * Expects an "episodes" object keyed by season number strings, each holding an array of
     * episode objects. The JSONObject constructor throws on text that is not JSON, so callers wrap
     * this call in runCatching.
     */
    private fun parseSeriesEpisodesResult(json: String, rawPlaylistUrl: String): SeriesEpisodesResult {
        val episodesObject = JSONObject(json).optJSONObject("episodes") ?: return SeriesEpisodesResult(emptyList(), emptyMap())
        val uri = Uri.parse(rawPlaylistUrl)
        val username = uri.getQueryParameter("username").orEmpty()
        val password = uri.getQueryParameter("password").orEmpty()
        val scheme = uri.scheme.orEmpty()
        val host = uri.host.orEmpty()
        // Uri reports -1 when no port is given, and in that case the built URLs carry no port.
        val port = if (uri.port != -1) ":${uri.port}" else ""

        // Built episode URLs need all four parts, so a playlist URL missing any of them yields an
        // empty result even if the JSON has episodes.
        if (username.isBlank() || password.isBlank() || scheme.isBlank() || host.isBlank()) {
            return SeriesEpisodesResult(emptyList(), emptyMap())
        }

        val seasons = mutableListOf<SeasonItem>()
        val grouped = linkedMapOf<Int, List<EpisodeItem>>()

        // Numeric keys sort by value, and non-numeric keys go last and are then skipped. For
        // example "10", "2", "x" become "2", "10", "x", and only the first two are read.
        episodesObject.keys().asSequence().toList().sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }.forEach { seasonKey ->
            val seasonNumber = seasonKey.toIntOrNull() ?: return@forEach
            val seasonJson = episodesObject.optJSONArray(seasonKey) ?: return@forEach
            val seasonEpisodes = mutableListOf<EpisodeItem>()

            for (i in 0 until seasonJson.length()) {
                val ep = seasonJson.optJSONObject(i) ?: continue
                // The fallback title uses the position in the array, not episode_num.
                val title = ep.optString("title").ifBlank { "Episode ${i + 1}" }
                val epInfo = ep.optJSONObject("info")
                // The description tries info.plot first, then the episode's own plot, and finally
                // the title, applied when the item is built.
                val description = epInfo?.optString("plot").orEmpty().ifBlank {
                    ep.optString("plot")
                }

                val directSource = ep.optString("direct_source")
                val rawId = ep.optString("id").trim()
                // Defaults to mp4 when container_extension is missing or blank.
                val ext = ep.optString("container_extension").trim().ifBlank { "mp4" }

                // Without a direct source, build the Xtream series stream URL
                val playableUrl = when {
                    directSource.isNotBlank() -> directSource.trim()
                    rawId.isNotBlank() -> "$scheme://$host$port/series/$username/$password/$rawId.$ext"
                    else -> ""
                }

                if (playableUrl.isNotBlank()) {
                    // optString returns the text form of numeric JSON values too, so both 3 and
                    // "3" parse. Missing or non-numeric values use position plus one.
                    val episodeNumber = ep.optString("episode_num").toIntOrNull() ?: (i + 1)
                    seasonEpisodes.add(
                        EpisodeItem(
                            seasonNumber = seasonNumber,
                            episodeNumber = episodeNumber,
                            title = title,
                            description = description.ifBlank { title },
                            playableUrl = playableUrl
                        )
                    )
                }
            }

            // Seasons without a playable episode are left out of both the list and the map, which
            // keeps the two aligned.
            if (seasonEpisodes.isNotEmpty()) {
                seasons.add(
                    SeasonItem(
                        seasonNumber = seasonNumber,
                        title = context.getString(R.string.season_title_format, seasonNumber)
                    )
                )
                // sortedBy is stable, so episodes with the same number keep their array order.
                grouped[seasonNumber] = seasonEpisodes.sortedBy { it.episodeNumber }
            }
        }

        return SeriesEpisodesResult(
            seasons = seasons.sortedBy { it.seasonNumber },
            episodesBySeason = grouped
        )
    }

    /**
     * Turns every parsed episode into a Channel named with episode_title_format, which receives
     * season, episode and title. The category is the season label, and logo and poster are empty.
     */
    private fun parseEpisodes(json: String, rawPlaylistUrl: String): List<Channel> {
        val result = parseSeriesEpisodesResult(json, rawPlaylistUrl)

        return result.episodesBySeason.values.flatten().map { episode ->
            Channel(
                name = context.getString(
                    R.string.episode_title_format,
                    episode.seasonNumber,
                    episode.episodeNumber,
                    episode.title
                ),
                url = episode.playableUrl,
                category = context.getString(R.string.season_title_format, episode.seasonNumber),
                logoUrl = "",
                posterUrl = "",
                description = episode.description
            )
        }
    }

    /**
     * Needs an "info" object and returns null without one. Any Throwable during parsing also gives
     * null, which makes showVodDetail skip the fetched bind.
     */
    private fun parseSeriesDetail(json: String): VodDetailUi? {
        return try {
            val root = JSONObject(json)
            val info = root.optJSONObject("info") ?: return null

            val rating = info.optString("rating").trim()
            val plot = info.optString("plot").trim()
            val genre = info.optString("genre").trim()
            // Keeps the first four characters only if there are four: "2019-05-01" gives "2019",
            // while "99" gives "".
            val year = info.optString("releaseDate").trim().take(4).takeIf { it.length == 4 }.orEmpty()
            // The added value is read as Unix seconds; non-numeric text gives "".
            val addedDate = formatUnixDate(info.optString("added").trim())

            // The deep search over the whole reply runs first, then over info, and the plain
            // info.cast string is the last fallback; firstNonBlank keeps the first non-blank of
            // these.
            val cast = firstNonBlank(
                findFirstNonBlankDeep(
                    root,
                    "cast", "casts", "actor", "actors", "starring", "stars"
                ),
                findFirstNonBlankDeep(
                    info,
                    "cast", "casts", "actor", "actors", "starring", "stars"
                ),
                info.optString("cast")
            )

            val director = info.optString("director").trim()
            val coverUrl = info.optString("cover").trim()

            // Only the first element of a backdrop_path array is used. A non-array value gives "",
            // so the image falls back to poster or logo.
            val backdropArray = info.optJSONArray("backdrop_path")
            val backdropUrl = if ((backdropArray?.length() ?: 0) > 0) {
                backdropArray?.optString(0).orEmpty().trim()
            } else {
                ""
            }

            VodDetailUi(
                rating = rating,
                plot = plot,
                genre = genre,
                year = year,
                addedDate = addedDate,
                cast = cast,
                director = director,
                coverUrl = coverUrl,
                backdropUrl = backdropUrl,
                trailerUrl = ""
            )
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Movie replies vary in layout, so each field is searched in info if present, else movie_data,
     * else the root object, with further fallbacks to movie_data and root. Any Throwable gives
     * null.
     */
    private fun parseMovieDetail(json: String): VodDetailUi? {
        return try {
            val root = JSONObject(json)
            val info = root.optJSONObject("info")
            val movieData = root.optJSONObject("movie_data")

            val source = info ?: movieData ?: root

            // rating_5based is used only when the plain rating is blank.
            val rating = firstNonBlank(
                source.optString("rating"),
                source.optString("rating_5based"),
                root.optString("rating")
            )

            val plot = firstNonBlank(
                source.optString("plot"),
                source.optString("description"),
                movieData?.optString("plot").orEmpty(),
                root.optString("plot")
            )

            val genre = firstNonBlank(
                source.optString("genre"),
                movieData?.optString("genre").orEmpty(),
                root.optString("genre")
            )

            // extractYear pulls the year out of the first non-blank date field, so "Released
            // 2015-03-02" gives "2015".
            val year = extractYear(
                firstNonBlank(
                    source.optString("releasedate"),
                    source.optString("releaseDate"),
                    source.optString("release_date"),
                    source.optString("year"),
                    movieData?.optString("releasedate").orEmpty(),
                    movieData?.optString("releaseDate").orEmpty(),
                    movieData?.optString("year").orEmpty()
                )
            )

            val addedDate = formatUnixDate(
                firstNonBlank(
                    source.optString("added"),
                    movieData?.optString("added").orEmpty(),
                    root.optString("added")
                )
            )

            val cast = firstNonBlank(
                findFirstNonBlankDeep(
                    root,
                    "cast", "casts", "actor", "actors", "starring", "stars"
                ),
                findFirstNonBlankDeep(
                    source,
                    "cast", "casts", "actor", "actors", "starring", "stars"
                ),
                findFirstNonBlankDeep(
                    movieData,
                    "cast", "casts", "actor", "actors", "starring", "stars"
                ),
                source.optString("cast"),
                movieData?.optString("cast").orEmpty(),
                root.optString("cast")
            )

            val director = firstNonBlank(
                source.optString("director"),
                movieData?.optString("director").orEmpty(),
                root.optString("director")
            )

            // cover_big is preferred over cover at each level.
            val coverUrl = firstNonBlank(
                source.optString("cover_big"),
                source.optString("cover"),
                movieData?.optString("cover_big").orEmpty(),
                movieData?.optString("cover").orEmpty(),
                root.optString("cover")
            )

            val backdropUrl = extractBackdropUrl(info, movieData, root)
            val trailerUrl = extractTrailerUrlDeep(info, movieData, root)

            VodDetailUi(
                rating = rating,
                plot = plot,
                genre = genre,
                year = year,
                addedDate = addedDate,
                cast = cast,
                director = director,
                coverUrl = coverUrl,
                backdropUrl = backdropUrl,
                trailerUrl = trailerUrl
            )
        } catch (_: Throwable) {
            null
        }
    }

    private fun extractBackdropUrl(
        info: JSONObject?,
        movieData: JSONObject?,
        root: JSONObject
    ): String {
        val first = firstNonBlank(
            info?.optString("backdrop_path").orEmpty(),
            movieData?.optString("backdrop_path").orEmpty(),
            root.optString("backdrop_path")
        )

        // Only the first non-blank string is checked. If that is array text, later plain strings
        // are not considered; the array pass runs instead.
        if (first.isNotBlank() && !first.startsWith("[")) return first

        listOfNotNull(
            info?.optJSONArray("backdrop_path"),
            movieData?.optJSONArray("backdrop_path"),
            root.optJSONArray("backdrop_path"),
            info?.optJSONArray("backdrop"),
            movieData?.optJSONArray("backdrop"),
            root.optJSONArray("backdrop")
        ).forEach { arr ->
            val v = arr.optString(0).trim()
            if (v.isNotBlank()) return v
        }

        return ""
    }

    private fun extractTrailerUrlDeep(
        info: JSONObject?,
        movieData: JSONObject?,
        root: JSONObject
    ): String {
        // Maps each normalized candidate URL to the best score it has received.
        val candidates = linkedMapOf<String, Int>()

        // root usually contains info and movie_data as well, so their strings can be visited
        // twice; the map keeps only the higher score.
        listOfNotNull(info, movieData, root).forEach { json ->
            collectTrailerCandidatesFromJson(
                value = json,
                out = candidates
            )
        }

        Log.d(
            "MOVIE_TRAILER_CANDIDATES",
            candidates.entries.joinToString(" | ") { "${it.key} => ${it.value}" }
        )

        // sortedByDescending is stable, so on a tie the candidate inserted first wins. The result
        // is "" when nothing scored above zero.
        return candidates.entries
            .sortedByDescending { it.value }
            .firstOrNull()
            ?.key
            .orEmpty()
    }

    /**
     * Walks objects and arrays depth-first, building a dotted path such as "info.youtube_trailer"
     * or "backdrop[0]" as parentKey. Only String leaves are scored; numbers and booleans are
     * ignored.
     */
    private fun collectTrailerCandidatesFromJson(
        value: Any?,
        out: MutableMap<String, Int>,
        parentKey: String = ""
    ) {
        when (value) {
            is JSONObject -> {
                value.keys().forEach { key ->
                    val nextKey = if (parentKey.isBlank()) key else "$parentKey.$key"
                    val child = value.opt(key)
                    collectTrailerCandidatesFromJson(child, out, nextKey)
                }
            }

            is JSONArray -> {
                for (i in 0 until value.length()) {
                    collectTrailerCandidatesFromJson(
                        value = value.opt(i),
                        out = out,
                        parentKey = "$parentKey[$i]"
                    )
                }
            }

            is String -> {
                val raw = value.trim()
                if (raw.isBlank()) return

                val candidate = normalizeTrailerCandidate(raw, parentKey)
                val score = scoreTrailerCandidate(raw, parentKey)

                // A candidate is kept only if normalization produced a URL and the score is
                // positive; non-positive scores are discarded.
                if (candidate.isNotBlank() && score > 0) {
                    val prevScore = out[candidate] ?: Int.MIN_VALUE
                    if (score > prevScore) {
                        out[candidate] = score
                    }
                }

                when {
                    // A string holding JSON is parsed and walked again under the same parentKey.
                    // Parse failures are swallowed by runCatching, and the raw string has already
                    // been scored.
                    looksLikeJsonObject(raw) -> {
                        runCatching {
                            collectTrailerCandidatesFromJson(
                                value = JSONObject(raw),
                                out = out,
                                parentKey = parentKey
                            )
                        }
                    }

                    looksLikeJsonArray(raw) -> {
                        runCatching {
                            collectTrailerCandidatesFromJson(
                                value = JSONArray(raw),
                                out = out,
                                parentKey = parentKey
                            )
                        }
                    }
                }
            }
        }
    }

    // Weighs key names and value shape; stream URLs and credentialed links are penalised
    private fun scoreTrailerCandidate(value: String, parentKey: String = ""): Int {
        val v = value.trim()
        val lower = v.lowercase()
        val key = parentKey.lowercase()

        var score = 0

        val trailerKeys = listOf(
            "trailer",
            "trailer_url",
            "trailerurl",
            "youtube",
            "youtube_id",
            "youtubeid",
            "ytid",
            "yt_id",
            "video_id",
            "videoid"
        )

        val safeExtraKeys = listOf(
            "video",
            "embed",
            "clip"
        )

        // Each any() adds its bonus at most once, however many keys match. "info.video_id" gets
        // both 160 and 30, since it also contains "video".
        if (trailerKeys.any { key.contains(it) }) score += 160
        if (safeExtraKeys.any { key.contains(it) }) score += 30

        val youtubeId = extractYoutubeId(v)

        val looksLikeTrailerUrl =
            lower.contains("youtube.com/watch") ||
                lower.contains("youtu.be/") ||
                lower.contains("youtube.com/embed/") ||
                lower.contains("youtube.com/shorts/")

        val looksLikeDirectVideo =
            looksLikeUrl(v) &&
                (
                    lower.endsWith(".mp4") ||
                        lower.endsWith(".mkv") ||
                        lower.endsWith(".avi") ||
                        lower.endsWith(".mov") ||
                        lower.endsWith(".m3u8") ||
                        lower.endsWith(".webm")
                    )

        if (looksLikeTrailerUrl) score += 180
        if (youtubeId.isNotBlank()) score += 150
        if (looksLikeDirectVideo) score += 90
        // Both text checks use the lowercased value, so letter case does not matter.
        if (lower.contains("trailer")) score += 80
        if (lower.contains("fragman")) score += 80

        if ("direct_source" in key) score -= 180
        if ("stream_id" in key) score -= 180
        if ("container_extension" in key) score -= 180
        // Paths ending in ".url" lose 40 unless the path mentions trailer.
        if (key.endsWith(".url") && !key.contains("trailer")) score -= 40

        if ("/movie/" in lower) score -= 160
        if ("/series/" in lower) score -= 160
        if ("/live/" in lower) score -= 160
        // The deduction applies only when both query markers are present.
        if ("username=" in lower && "password=" in lower) score -= 80

        return score
    }

    private fun buildRichVodMeta(
        category: String,
        year: String,
        genre: String
    ): String {
        // Empty parts are skipped so no stray separators appear; when all three are blank the
        // result is "VOD".
        val parts = mutableListOf<String>()
        if (category.isNotBlank()) parts += category
        if (year.isNotBlank()) parts += year
        if (genre.isNotBlank()) parts += genre
        return parts.joinToString(" • ").ifBlank { "VOD" }
    }

    /**
     * Returns "" for a blank rating so the TextView shows nothing instead of an empty label.
     */
    private fun buildRatingLine(rating: String): String {
        return if (rating.isNotBlank()) {
            context.getString(R.string.rating_label, rating)
        } else {
            ""
        }
    }

    private fun buildAddedLine(addedDate: String): String {
        return if (addedDate.isNotBlank()) {
            context.getString(R.string.added_date_label, addedDate)
        } else {
            ""
        }
    }

    private fun formatUnixDate(value: String): String {
        // Non-numeric text, including a blank string, gives "".
        val ts = value.toLongOrNull() ?: return ""
        return try {
            // Seconds are multiplied by 1000 for Date, and the text uses the device's default
            // locale and time zone.
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(Date(ts * 1000))
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Argument order is the priority order. The chosen value is trimmed, and all-blank input gives
     * "".
     */
    private fun firstNonBlank(vararg values: String): String {
        return values.firstOrNull { it.isNotBlank() }?.trim().orEmpty()
    }

    private fun extractYear(raw: String): String {
        val v = raw.trim()
        if (v.isBlank()) return ""

        // Finds the first run of 19xx or 20xx anywhere in the text: "2015-03-02" gives "2015", and
        // "1899" gives "".
        val match = Regex("""(19|20)\d{2}""").find(v)
        return match?.value.orEmpty()
    }

    /**
     * Collects values from every key matching a candidate name, case-insensitively, anywhere in
     * the tree, and returns the first one collected. Strings, arrays and objects under a matching
     * key are turned into text, and walking then continues below them too.
     */
    private fun findFirstNonBlankDeep(value: Any?, vararg candidateKeys: String): String {
        val keys = candidateKeys.map { it.lowercase() }.toSet()
        val found = mutableListOf<String>()

        fun walk(current: Any?) {
            when (current) {
                is JSONObject -> {
                    current.keys().forEach { key ->
                        val child = current.opt(key)

                        if (key.lowercase() in keys) {
                            when (child) {
                                is String -> {
                                    val raw = child.trim()
                                    when {
                                        looksLikeJsonObject(raw) -> {
                                            val nested = runCatching { JSONObject(raw) }.getOrNull()
                                            // A string that holds a JSON object is searched again
                                            // for the same keys; if it does not parse, the raw
                                            // text is kept.
                                            addIfValid(
                                                found,
                                                if (nested != null) findFirstNonBlankDeep(nested, *candidateKeys) else raw
                                            )
                                        }

                                        looksLikeJsonArray(raw) -> {
                                            val nestedArray = runCatching { JSONArray(raw) }.getOrNull()
                                            if (nestedArray != null) {
                                                // A cast string like "[\"A\",\"B\"]" is parsed and
                                                // added as "A, B" before its items are walked.
                                                addIfValid(found, joinJsonArrayStrings(nestedArray))
                                                for (i in 0 until nestedArray.length()) {
                                                    walk(nestedArray.opt(i))
                                                }
                                            } else {
                                                addIfValid(found, raw)
                                            }
                                        }

                                        else -> addIfValid(found, raw)
                                    }
                                }

                                is JSONArray -> {
                                    addIfValid(found, joinJsonArrayStrings(child))
                                    for (i in 0 until child.length()) {
                                        walk(child.opt(i))
                                    }
                                }

                                is JSONObject -> {
                                    // An object under a matching key adds its first label field
                                    // (name, title and so on) before its own children are
                                    // searched.
                                    addIfValid(found, firstJsonObjectLabel(child))
                                    walk(child)
                                }
                            }
                        }

                        walk(child)
                    }
                }

                is JSONArray -> {
                    for (i in 0 until current.length()) {
                        walk(current.opt(i))
                    }
                }

                is String -> {
                    val raw = current.trim()
                    when {
                        looksLikeJsonObject(raw) -> {
                            val nested = runCatching { JSONObject(raw) }.getOrNull()
                            if (nested != null) walk(nested)
                        }

                        looksLikeJsonArray(raw) -> {
                            val nestedArray = runCatching { JSONArray(raw) }.getOrNull()
                            if (nestedArray != null) walk(nestedArray)
                        }
                    }
                }
            }
        }

        walk(value)
        return found.firstOrNull { it.isNotBlank() && !it.equals("null", true) && it != "[]" && it != "{}" }.orEmpty()
    }

    /**
     * Drops blank text, "null" in any case, and empty JSON brackets, so placeholder values from
     * the server are never chosen.
     */
    private fun addIfValid(list: MutableList<String>, value: String) {
        val v = value.trim()
        if (v.isBlank()) return
        if (v.equals("null", true)) return
        if (v == "[]") return
        if (v == "{}") return
        list += v
    }

    /**
     * String items are kept as is; objects contribute name, title or value. Numbers and other
     * types are skipped, so ["A", {"name":"B"}, 5] gives "A, B".
     */
    private fun joinJsonArrayStrings(array: JSONArray): String {
        val out = mutableListOf<String>()
        for (i in 0 until array.length()) {
            when (val item = array.opt(i)) {
                is String -> {
                    if (item.isNotBlank()) out += item.trim()
                }

                is JSONObject -> {
                    val best = firstNonBlank(
                        item.optString("name"),
                        item.optString("title"),
                        item.optString("value")
                    )
                    if (best.isNotBlank()) out += best
                }
            }
        }
        return out.joinToString(", ")
    }

    /**
     * Fields are tried in the listed order, and the first non-blank one wins.
     */
    private fun firstJsonObjectLabel(obj: JSONObject): String {
        return firstNonBlank(
            obj.optString("name"),
            obj.optString("title"),
            obj.optString("value"),
            obj.optString("label"),
            obj.optString("cast"),
            obj.optString("actor"),
            obj.optString("actors"),
            obj.optString("starring"),
            obj.optString("stars")
        )
    }

    /**
     * Only http and https prefixes count, in any letter case.
     */
    private fun looksLikeUrl(value: String): Boolean {
        val v = value.lowercase()
        return v.startsWith("http://") || v.startsWith("https://")
    }

    /**
     * Checks only the outer braces, not validity; every caller parses inside runCatching.
     */
    private fun looksLikeJsonObject(value: String): Boolean {
        val v = value.trim()
        return v.startsWith("{") && v.endsWith("}")
    }

    private fun looksLikeJsonArray(value: String): Boolean {
        val v = value.trim()
        return v.startsWith("[") && v.endsWith("]")
    }

    /**
     * Produces a canonical watch URL when a YouTube id can be found or the text is a bare id. Any
     * other http or https text is returned unchanged, and everything else gives "".
     */
    private fun normalizeTrailerCandidate(value: String, parentKey: String = ""): String {
        val raw = value.trim()
        if (raw.isBlank()) return ""

        extractYoutubeId(raw).takeIf { it.isNotBlank() }?.let {
            return "https://www.youtube.com/watch?v=$it"
        }

        // A bare 11-character token that is not all lowercase is treated as a YouTube video id
        if (Regex("""^[A-Za-z0-9_-]{11}$""").matches(raw) &&
            raw.any { it.isUpperCase() || it.isDigit() || it == '_' || it == '-' } &&
            !raw.all { it.isLowerCase() }
        ) {
            return "https://www.youtube.com/watch?v=$raw"
        }

        if (looksLikeUrl(raw)) {
            return raw
        }

        return ""
    }

    /**
     * The four patterns are tried in order and the first match wins. The id must be followed by a
     * non-id character or the end of the text, so a longer run of id characters does not match.
     */
    private fun extractYoutubeId(value: String): String {
        val raw = value.trim()
        if (raw.isBlank()) return ""

        val patterns = listOf(
            """[?&]v=([A-Za-z0-9_-]{11})(?:[^A-Za-z0-9_-]|$)""",
            """youtu\.be/([A-Za-z0-9_-]{11})(?:[^A-Za-z0-9_-]|$)""",
            """/embed/([A-Za-z0-9_-]{11})(?:[^A-Za-z0-9_-]|$)""",
            """/shorts/([A-Za-z0-9_-]{11})(?:[^A-Za-z0-9_-]|$)"""
        )

        for (pattern in patterns) {
            val match = Regex(pattern).find(raw)
            val id = match?.groupValues?.getOrNull(1).orEmpty()
            if (id.isNotBlank()) return id
        }

        return ""
    }
}
