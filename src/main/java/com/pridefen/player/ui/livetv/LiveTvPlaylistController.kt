/*
 * Loads the channel list for one playlist and content mode, trying in turn a process-wide memory
 * cache, a parsed JSON cache kept by the repository, and parsing raw M3U text from the
 * repository's raw cache or a fresh download. Series modes try the Xtream series endpoints before
 * falling back to M3U. Memory and parsed-cache checks run on the calling thread, and slower work
 * runs on a new thread. Each callback is posted to the main thread through mainHandler. Each
 * successful parse is written back to both caches under the map's lock, so a later load of the
 * same URL and mode returns early. preloadAllModes and preloadAllModesAndNotify fill the same
 * caches ahead of time for "live", "movies" and "series" and warm Glide with movie posters, while
 * applySort orders a delivered list by the sort last passed to setSort.
 */
package com.pridefen.player.ui.livetv

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pridefen.player.adapter.ChannelAdapter
import com.pridefen.player.data.M3uParser
import com.pridefen.player.data.PlaylistRepository
import com.pridefen.player.model.Channel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

/**
 * Each instance holds only its handler and sort choice; all channel data goes through the shared
 * companion caches, so two controllers for the same playlist see each other's results.
 */
class LiveTvPlaylistController(
    private val context: Context,
    private val playlistRepository: PlaylistRepository,
    private val debugLogs: Boolean = false
) {
    /**
     * Bound to the main looper, so onLoading, onResult, onError, onFinished and the poster preload
     * run on the UI thread whichever thread produced them, and in the order they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read only by applySort; loading never looks at it, so a new sort does not trigger a reload.
     */
    private var currentSort: SortType = SortType.ADDED_DESC

    /**
     * Only stores the choice; a list already shown keeps its order until the caller passes it
     * through applySort again.
     */
    fun setSort(sortType: SortType) {
        currentSort = sortType
    }

    /**
     * These caches live in the companion, so they are shared by every instance in the process and
     * outlive any single screen. Load and preload threads share them, so the map is synchronized
     * and the last-parse fields are read and written together under its lock.
     */
    companion object {
        private const val TAG = "LiveTvPlaylistController"
        /**
         * Keys are the playlist URL and the mode joined by "|", the same string built in each load
         * and preload path. Collections.synchronizedMap locks on the map itself, so single puts
         * from the preload threads use the same lock as the synchronized(modeMemoryCache) blocks.
         */
        private val modeMemoryCache = Collections.synchronizedMap(mutableMapOf<String, List<Channel>>())
        /**
         * Single-entry fallback for the latest parse in the load paths; preloads never set these
         * three fields, and a load only accepts them when both URL and mode match.
         */
        private var lastParsedUrl: String? = null
        private var lastParsedChannels: List<Channel>? = null
        private var lastParsedMode: String? = null
    }

    /**
     * fromCache is true for data from memory, the parsed JSON cache or the raw M3U cache, and
     * false for a fresh download or an Xtream API response.
     */
    data class PlaylistLoadResult(
        val parsedChannels: List<Channel>,
        val fromCache: Boolean
    )

    /**
     * Returns at once and ends by posting onError or onResult, with onLoading posted first on
     * every path except a missing playlist URL. Order of lookups: memory, parsed JSON cache, then
     * a background thread that parses raw cache or downloaded text (series first tries Xtream).
     */
    fun loadChannelsFromActivePlaylist(
        playlistUrlFromIntent: String?,
        contentMode: String,
        onLoading: () -> Unit,
        onResult: (PlaylistLoadResult) -> Unit,
        onError: (String) -> Unit
    ) {
        val playlistUrl = playlistRepository.resolvePlaylistUrlOrNull(playlistUrlFromIntent)

        /**
         * A null or blank URL posts only onError; onLoading is never posted on this path.
         */
        if (playlistUrl.isNullOrBlank()) {
            mainHandler.post {
                onError("Aktif playlist bulunamadi. Playlist ekleyin.")
            }
            return
        }

        /**
         * Clearing the last-parse fields for series means only a keyed map entry can satisfy the
         * memory check below, so a series load never reuses the list of a different mode or URL.
         */
        if (isSeriesMode(contentMode)) synchronized(modeMemoryCache) {
            lastParsedUrl = null
            lastParsedMode = null
            lastParsedChannels = null
            Log.d(TAG, "Series mode cache reset applied")
        }

        /**
         * Posted before the cache checks, so even a memory hit shows the loading state first; the
         * handler's FIFO order keeps it ahead of the result.
         */
        mainHandler.post { onLoading() }

        val memoryCacheKey = "$playlistUrl|$contentMode"
        val isSeries = isSeriesMode(contentMode)
        /**
         * Example: with no map entry for "U|movies" but lastParsedUrl U and lastParsedMode
         * "movies", the map lookup gives null and lastParsedChannels is used instead.
         */
        synchronized(modeMemoryCache) {
            val memoryCachedForMode = modeMemoryCache[memoryCacheKey] ?: lastParsedChannels

            if (modeMemoryCache.containsKey(memoryCacheKey) ||
                (lastParsedUrl == playlistUrl && lastParsedMode == contentMode)
            ) {
                // An empty cached list counts as a miss and falls through to the slower sources,
                // so an empty parse stored earlier never blocks a reload.
                if (!memoryCachedForMode.isNullOrEmpty()) {
                    mainHandler.post {
                        onResult(
                            PlaylistLoadResult(
                                parsedChannels = memoryCachedForMode,
                                fromCache = true
                            )
                        )
                    }
                    return
                }
            }
        }

        /**
         * Read and decoded on the calling thread. A decode error is logged and an empty array
         * falls through, both ending at the raw-text paths.
         */
        val parsedCacheJson = playlistRepository.getParsedPlaylistCache(playlistUrl, contentMode)
        if (!parsedCacheJson.isNullOrBlank()) {
            try {
                val cachedFromJson = parseChannelsFromJson(parsedCacheJson)
                if (cachedFromJson.isNotEmpty()) {
                    // Copies the decoded list into both memory forms so the next call with the
                    // same URL and mode returns from the block above.
                    synchronized(modeMemoryCache) {
                        lastParsedUrl = playlistUrl
                        lastParsedMode = contentMode
                        lastParsedChannels = cachedFromJson
                        modeMemoryCache[memoryCacheKey] = cachedFromJson
                    }

                    mainHandler.post {
                        onResult(
                            PlaylistLoadResult(
                                parsedChannels = cachedFromJson,
                                fromCache = true
                            )
                        )
                    }
                    return
                }
            } catch (t: Throwable) {
                Log.e(TAG, "Parsed cache read failed", t)
            }
        }

        // Diziler: local parse yerine Xtream API endpointleri öncelikli, olmazsa M3U parse.
        if (isSeries) {
            // tryLoadXtreamSeriesAndDeliver returns true only after it has posted onResult; false
            // means nothing was delivered and the M3U fallback must run.
            Thread {
                try {
                    if (tryLoadXtreamSeriesAndDeliver(playlistUrl, contentMode, onResult, onError)) {
                        return@Thread
                    }

                    Log.d(TAG, "Xtream series fallback -> M3U parse")

                    // A raw cache hit is parsed without a download, so the result is reported with
                    // fromCache true.
                    val seriesRawCache = playlistRepository.getPlaylistCache(playlistUrl)
                    if (!seriesRawCache.isNullOrBlank()) {
                        tryParseAndDeliver(
                            playlistUrl = playlistUrl,
                            contentMode = contentMode,
                            m3uText = seriesRawCache,
                            fromCache = true,
                            onResult = onResult,
                            onError = onError
                        )
                        return@Thread
                    }

                    val seriesDownloaded = playlistRepository.downloadText(playlistUrl)
                    // The only validity test is a case-insensitive "#EXTINF" anywhere in the text;
                    // a response without it is reported as an error and is not saved.
                    if (!seriesDownloaded.contains("#EXTINF", ignoreCase = true)) {
                        mainHandler.post { onError("Diziler icin gecerli veri bulunamadi.") }
                        return@Thread
                    }
                    // Saving raw text before parsing keeps it cached even if the parse then fails,
                    // so the next load skips the download.
                    playlistRepository.savePlaylistCache(playlistUrl, seriesDownloaded)
                    tryParseAndDeliver(
                        playlistUrl = playlistUrl,
                        contentMode = contentMode,
                        m3uText = seriesDownloaded,
                        fromCache = false,
                        onResult = onResult,
                        onError = onError
                    )
                } catch (t: Throwable) {
                    // Errors thrown outside tryParseAndDeliver (download, raw cache read) end
                    // here; the exception message is shown when it has text, otherwise a fixed
                    // series message.
                    Log.e(TAG, "Series load failed", t)
                    mainHandler.post {
                        onError(t.message?.takeIf { it.isNotBlank() } ?: "Dizi listesi yuklenemedi.")
                    }
                }
            }.start()
            return
        }

        /**
         * Read on the calling thread; when present, raw text is always parsed in place of
         * downloading, so this path never refreshes a cached playlist.
         */
        val rawCache = playlistRepository.getPlaylistCache(playlistUrl)
        if (!rawCache.isNullOrBlank()) {
            Thread {
                try {
                    tryParseAndDeliver(
                        playlistUrl = playlistUrl,
                        contentMode = contentMode,
                        m3uText = rawCache,
                        fromCache = true,
                        onResult = onResult,
                        onError = onError
                    )
                } catch (t: Throwable) {
                    mainHandler.post {
                        onError(t.message?.takeIf { it.isNotBlank() } ?: "Cache playlist islenemedi.")
                    }
                }
            }.start()
        } else {
            Thread {
                try {
                    // Runs on the new thread because downloadText is a blocking network call.
                    val freshM3u = playlistRepository.downloadText(playlistUrl)
                    if (!freshM3u.contains("#EXTINF", ignoreCase = true)) {
                        mainHandler.post {
                            onError("Playlist indirildi ama gecerli kanal verisi bulunamadi.")
                        }
                        return@Thread
                    }

                    // Saved only after the "#EXTINF" check passes, for the same reason as the
                    // series path: a later load can then parse from cache.
                    playlistRepository.savePlaylistCache(playlistUrl, freshM3u)
                    tryParseAndDeliver(
                        playlistUrl = playlistUrl,
                        contentMode = contentMode,
                        m3uText = freshM3u,
                        fromCache = false,
                        onResult = onResult,
                        onError = onError
                    )
                } catch (t: Throwable) {
                    mainHandler.post {
                        onError(t.message?.takeIf { it.isNotBlank() } ?: "Playlist yuklenemedi.")
                    }
                }
            }.start()
        }
    }

    /**
     * Runs on the loader's background thread. Parses M3U text for one mode, stores the result in
     * memory and in the parsed JSON cache, and posts onError for blank text, an empty result or
     * any thrown error, otherwise onResult.
     */
    private fun tryParseAndDeliver(
        playlistUrl: String,
        contentMode: String,
        m3uText: String,
        fromCache: Boolean,
        onResult: (PlaylistLoadResult) -> Unit,
        onError: (String) -> Unit
    ) {
        // Any exception from parsing or caching is turned into an onError post by onFailure below,
        // so the calling thread's own catch normally sees nothing from here.
        runCatching {
            if (m3uText.isBlank()) {
                mainHandler.post { onError("Playlist verisi bos geldi.") }
                // runCatching is inline, so this return leaves tryParseAndDeliver itself and skips
                // both the parse and onFailure.
                return
            }

            // elapsedRealtime is monotonic, so the logged parse time is not affected by wall-clock
            // changes.
            val parseStartRealtime = SystemClock.elapsedRealtime()
            val parsed = M3uParser.parse(m3uText, contentMode)
            val parseElapsedMs = SystemClock.elapsedRealtime() - parseStartRealtime
            Log.d("M3U_SPEED", "parse done mode=$contentMode count=${parsed.size} ms=$parseElapsedMs")
            // An empty result is cached too; the loaders treat empty lists as misses, so it does
            // not stop a later reparse.
            synchronized(modeMemoryCache) {
                lastParsedUrl = playlistUrl
                lastParsedMode = contentMode
                lastParsedChannels = parsed
                modeMemoryCache["$playlistUrl|$contentMode"] = parsed
            }
            // A failed disk save is only logged; the parsed list is still delivered from memory.
            runCatching {
                playlistRepository.saveParsedPlaylistCache(
                    rawPlaylistUrl = playlistUrl,
                    modeOrCategory = contentMode,
                    rawParsedJson = channelsToJson(parsed)
                )
            }.onFailure {
                Log.e(TAG, "Parsed cache save failed", it)
            }

            // Empty output after a successful parse is an error, with the text telling whether the
            // source was cached or freshly downloaded.
            if (parsed.isEmpty()) {
                mainHandler.post {
                    onError(
                        if (fromCache) "Cache playlistten kanal okunamadi."
                        else "Playlistten kanal okunamadi."
                    )
                }
            } else {
                mainHandler.post {
                    onResult(
                        PlaylistLoadResult(
                            parsedChannels = parsed,
                            fromCache = fromCache
                        )
                    )
                }
            }
        }.onFailure { error ->
            mainHandler.post {
                // Falls back to a fixed text when the exception has no usable message, again
                // chosen by fromCache.
                onError(
                    error.message?.takeIf { it.isNotBlank() }
                        ?: if (fromCache) "Cache playlist parse hatasi." else "Playlist parse hatasi."
                )
            }
        }
    }

    /**
     * Runs on the series loader thread and returns false for a blank series response, an empty
     * result or any exception, letting the caller fall back to M3U. Categories are fetched first;
     * a missing or malformed categories response only changes category labels, not whether series
     * load.
     */
    private fun tryLoadXtreamSeriesAndDeliver(
        playlistUrl: String,
        contentMode: String,
        onResult: (PlaylistLoadResult) -> Unit,
        onError: (String) -> Unit
    ): Boolean {
        return try {
            val categoriesJson = playlistRepository.fetchXtreamSeriesCategories(playlistUrl)
            // Never throws: bad category JSON becomes an empty map, and every series then gets a
            // "Category <id>" or "SERIES" label.
            val categoryMap = parseXtreamSeriesCategoryMap(categoriesJson)

            val seriesJson = playlistRepository.fetchXtreamSeries(playlistUrl)
            if (seriesJson.isNullOrBlank()) {
                Log.d(TAG, "Xtream seriesJson blank")
                return false
            }

            val parsed = parseXtreamSeriesJson(
                rawPlaylistUrl = playlistUrl,
                seriesJson = seriesJson,
                categoryMap = categoryMap
            )

            // An empty list is still written to memory and disk before the isEmpty check below.
            // Because the loaders skip empty lists, this does not stop the fallback.
            synchronized(modeMemoryCache) {
                lastParsedUrl = playlistUrl
                lastParsedMode = contentMode
                lastParsedChannels = parsed
                modeMemoryCache["$playlistUrl|$contentMode"] = parsed
            }

            runCatching {
                playlistRepository.saveParsedPlaylistCache(
                    rawPlaylistUrl = playlistUrl,
                    modeOrCategory = contentMode,
                    rawParsedJson = channelsToJson(parsed)
                )
            }.onFailure {
                Log.e(TAG, "Series parsed cache save failed", it)
            }

            if (parsed.isEmpty()) {
                Log.d(TAG, "Xtream parsed series empty")
                return false
            }

            // Reported as not cached because the list was just built from the API response.
            mainHandler.post {
                onResult(
                    PlaylistLoadResult(
                        parsedChannels = parsed,
                        fromCache = false
                    )
                )
            }
            true
        } catch (t: Throwable) {
            Log.e(TAG, "Xtream series load exception", t)
            false
        }
    }

    /**
     * Expects a JSON array of objects with category_id and category_name, e.g.
     * [{"category_id":"5","category_name":"Drama"}] gives {"5" to "Drama"}. Entries missing either
     * value are dropped, a repeated id keeps the last name, and malformed JSON gives an empty map.
     */
    private fun parseXtreamSeriesCategoryMap(json: String?): Map<String, String> {
        if (json.isNullOrBlank()) return emptyMap()
        return runCatching {
            val arr = JSONArray(json)
            val map = LinkedHashMap<String, String>(arr.length())
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val id = obj.optString("category_id").trim()
                val name = obj.optString("category_name").trim()
                if (id.isNotBlank() && name.isNotBlank()) {
                    map[id] = name
                }
            }
            map
        }.getOrElse { emptyMap() }
    }

    /**
     * Works in two passes: rows are collected first, skipping items without series_id or name,
     * then each row becomes a Channel. A response that is not a JSON array throws here and is
     * caught by the caller, which then falls back.
     */
    private fun parseXtreamSeriesJson(
        rawPlaylistUrl: String,
        seriesJson: String,
        categoryMap: Map<String, String>
    ): List<Channel> {
        // Strips one pair of brackets, surrounding quotes and escaped slashes, e.g. ["a\/b.jpg"]
        // becomes a/b.jpg: drop "[" and "]", trim the quotes, then replace "\/" with "/".
        fun normalizePosterUrl(raw: String): String {
            val normalized = raw.trim()
                .removePrefix("[")
                .removeSuffix("]")
                .trim('"')
                .replace("\\/", "/")

            // Boş, "null" veya "[]" değerleri poster yok sayılır.
            if (normalized.isBlank()) return ""
            if (normalized.equals("null", ignoreCase = true)) return ""
            if (normalized.equals("[]", ignoreCase = true)) return ""
            return normalized
        }

        // Accepts only plain integer text: "12345" gives 12345, while blank or non-numeric text
        // such as "abc" gives 0, which sorts those series last under ADDED_DESC.
        fun parseAddedTs(raw: String?): Long {
            val t = raw?.trim().orEmpty()
            if (t.isBlank()) return 0L

            return t.toLongOrNull() ?: 0L
        }

        data class Row(
            val id: String,
            val name: String,
            val poster: String,
            val plot: String,
            val category: String,
            val rating: String,
            val addedTs: Long
        )

        val arr = JSONArray(seriesJson)
        val rows = ArrayList<Row>(arr.length())

        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val id = obj.optString("series_id").trim()
            val name = obj.optString("name").trim()
            if (id.isBlank() || name.isBlank()) continue

            val categoryId = obj.optString("category_id").trim()
            /**
             * Example: category_id "7" absent from the map gives "Category 7"; a blank id gives
             * "SERIES".
             */
            val category = categoryMap[categoryId]
                ?: if (categoryId.isNotBlank()) "Category $categoryId" else "SERIES"

            // Öncelik: büyük poster, sonra fallback posterler.
            val posterRaw = obj.optString("cover_big").trim()
                .ifBlank { obj.optString("cover").trim() }
                .ifBlank { obj.optString("stream_icon").trim() }
                .ifBlank { obj.optString("backdrop_path").trim() }
            /**
             * Falls back through cover_big, cover, stream_icon and backdrop_path, taking the first
             * non-blank value before normalizing it.
             */
            val poster = normalizePosterUrl(posterRaw)

            /**
             * overview is used only when plot is blank; rating is kept as raw text and converted
             * only when sorting.
             */
            val plot = obj.optString("plot").trim().ifBlank { obj.optString("overview").trim() }
            val rating = obj.optString("rating").trim()
            val addedTs = parseAddedTs(obj.optString("added").trim())

            rows.add(
                Row(
                    id = id,
                    name = name,
                    poster = poster,
                    plot = plot,
                    category = category,
                    rating = rating,
                    addedTs = addedTs
                )
            )
        }

        // Her dizi için playlist URL'sine series_id parametresi eklenir.
        val out = ArrayList<Channel>(rows.size)
        for (r in rows) {
            // Example: a URL already holding "?u=a" gets "&series_id=42" appended, while one
            // without "?" gets "?series_id=42". This URL is the only place the series id is kept
            // in the Channel.
            val urlValue = if (rawPlaylistUrl.contains("?")) {
                "$rawPlaylistUrl&series_id=${r.id}"
            } else {
                "$rawPlaylistUrl?series_id=${r.id}"
            }

            // The poster goes into both logoUrl and posterUrl, and a blank plot becomes "<name>
            // icerigi" so the description is never empty.
            out.add(
                Channel(
                    name = r.name,
                    url = urlValue,
                    category = r.category,
                    logoUrl = r.poster,
                    posterUrl = r.poster,
                    description = if (r.plot.isBlank()) "${r.name} icerigi" else r.plot,
                    rating = r.rating,
                    addedTs = r.addedTs,
                    headers = emptyMap()
                )
            )
        }
        return out
    }

    /**
     * Returns a new sorted list for every sort except PROVIDER_DEFAULT, which returns the input as
     * is. The Kotlin sorts are stable, so equal keys keep provider order.
     */
    fun applySort(list: List<Channel>): List<Channel> {
        return when (currentSort) {
            SortType.PROVIDER_DEFAULT -> list
            // Uses the last path segment up to its first dot as a numeric id: ".../1234.ts" gives
            // 1234. Non-numeric ids get Long.MAX_VALUE and go last; Xtream series URLs end in
            // "get.php?..." style segments, which yield "get" and so all share that key.
            SortType.ID_ASC -> list.sortedBy { ch ->
                ch.url.substringAfterLast("/").substringBefore(".").toLongOrNull() ?: Long.MAX_VALUE
            }
            // Kotlin's lowercase() uses the invariant locale, so the order does not change with
            // the device language.
            SortType.NAME_ASC -> list.sortedBy { it.name.lowercase() }
            SortType.NAME_DESC -> list.sortedByDescending { it.name.lowercase() }
            // Ratings that are not numbers count as 0.0, so unrated items end up among zero-rated
            // ones at the bottom.
            SortType.RATING_DESC -> list.sortedByDescending { ch -> ch.rating.toDoubleOrNull() ?: 0.0 }
            // Newest addedTs first; ties, such as M3U items that all have 0, are broken by the
            // numeric id from the URL, highest first, with non-numeric ids treated as 0 and placed
            // after numbered ones.
            SortType.ADDED_DESC -> list.sortedWith(
                compareByDescending<Channel> { it.addedTs }.thenByDescending { ch ->
                    ch.url.substringAfterLast("/").substringBefore(".").toLongOrNull() ?: 0L
                }
            )
        }
    }

    /**
     * Writes the exact field names parseChannelsFromJson reads back, so a field added to Channel
     * must be added to both methods or it will not survive the parsed cache. Headers become a
     * nested object.
     */
    private fun channelsToJson(channels: List<Channel>): String {
        val arr = JSONArray()
        channels.forEach { ch ->
            val obj = JSONObject()
            obj.put("name", ch.name)
            obj.put("url", ch.url)
            obj.put("category", ch.category)
            obj.put("logoUrl", ch.logoUrl)
            obj.put("posterUrl", ch.posterUrl)
            obj.put("description", ch.description)
            obj.put("rating", ch.rating)
            obj.put("addedTs", ch.addedTs)
            val headersObj = JSONObject()
            ch.headers.forEach { (k, v) -> headersObj.put(k, v) }
            obj.put("headers", headersObj)
            arr.put(obj)
        }
        return arr.toString()
    }

    /**
     * Throws on text that is not a JSON array; non-object entries are skipped, missing strings
     * become "" through optString and a missing addedTs becomes 0.
     */
    private fun parseChannelsFromJson(json: String): List<Channel> {
        val arr = JSONArray(json)
        val list = ArrayList<Channel>(arr.length())
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val headers = mutableMapOf<String, String>()
            obj.optJSONObject("headers")?.let { hObj ->
                val keys = hObj.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    headers[k] = hObj.optString(k)
                }
            }
            list.add(
                Channel(
                    name = obj.optString("name"),
                    url = obj.optString("url"),
                    category = obj.optString("category"),
                    logoUrl = obj.optString("logoUrl"),
                    posterUrl = obj.optString("posterUrl"),
                    description = obj.optString("description"),
                    rating = obj.optString("rating"),
                    addedTs = obj.optLong("addedTs", 0L),
                    headers = headers
                )
            )
        }
        return list
    }

    /**
     * Fire-and-forget background fill of the memory and parsed caches for three modes from one raw
     * playlist. Each mode is handled and fails independently, and the last-parse fields are not
     * touched.
     */
    fun preloadAllModes(playlistUrlFromIntent: String?) {
        val playlistUrl = playlistRepository.resolvePlaylistUrlOrNull(playlistUrlFromIntent)
        if (playlistUrl.isNullOrBlank()) {
            Log.d(TAG, "preloadAllModes skipped: playlistUrl blank")
            return
        }

        Thread {
            val modes = listOf("live", "movies", "series")
            val rawM3u = runCatching {
                val cached = playlistRepository.getPlaylistCache(playlistUrl)
                // A non-null but blank cache is not re-downloaded. It is caught by the blank check
                // below.
                if (cached != null) {
                    cached
                } else {
                    // A download without "#EXTINF" is not saved but is still passed to the parser
                    // for each mode below.
                    val downloaded = playlistRepository.downloadText(playlistUrl)
                    if (downloaded.contains("#EXTINF", ignoreCase = true)) {
                        playlistRepository.savePlaylistCache(playlistUrl, downloaded)
                    }
                    downloaded
                }
            }.getOrElse {
                Log.e(TAG, "preloadAllModes failed", it)
                return@Thread
            }

            if (rawM3u.isBlank()) {
                Log.d(TAG, "preloadAllModes skipped: raw playlist blank")
                return@Thread
            }

            modes.forEach { mode ->
                runCatching {
                    // A non-blank stored parse always ends this mode's work, even when it decodes
                    // to an empty list, so such a mode is not reparsed here.
                    val existing = playlistRepository.getParsedPlaylistCache(playlistUrl, mode)
                    if (!existing.isNullOrBlank()) {
                        val cached = parseChannelsFromJson(existing)
                        if (cached.isNotEmpty()) {
                            modeMemoryCache["$playlistUrl|$mode"] = cached
                            if (mode.equals("movies", ignoreCase = true)) {
                                // Poster requests are started on the main thread through
                                // mainHandler.
                                mainHandler.post { preloadMoviePosters(cached) }
                            }
                        }
                        return@forEach
                    }

                    val parsed = M3uParser.parse(rawM3u, mode)
                    if (parsed.isNotEmpty()) {
                        // The save happens before the memory cache is filled, so a save failure
                        // leaves this mode out of memory. preloadAllModesAndNotify does the reverse.
                        playlistRepository.saveParsedPlaylistCache(
                            rawPlaylistUrl = playlistUrl,
                            modeOrCategory = mode,
                            rawParsedJson = channelsToJson(parsed)
                        )
                        Log.d("PRELOAD", "mode=$mode parsed=${parsed.size}")
                        modeMemoryCache["$playlistUrl|$mode"] = parsed
                        if (mode.equals("movies", ignoreCase = true)) {
                            mainHandler.post { preloadMoviePosters(parsed) }
                        }
                        Log.d(TAG, "preloadAllModes saved mode=$mode count=${parsed.size}")
                    } else {
                        Log.d(TAG, "preloadAllModes empty mode=$mode")
                    }
                }.onFailure {
                    Log.e(TAG, "preloadAllModes failed mode=$mode", it)
                }
            }
        }.start()
    }

    /**
     * Same cache fill as preloadAllModes, but onFinished is posted exactly on completion of the
     * thread body. Unlike preloadAllModes, a parsed-cache hit here does not preload movie posters,
     * and memory is filled before the disk save.
     */
    fun preloadAllModesAndNotify(playlistUrlFromIntent: String?, onFinished: () -> Unit) {
        val playlistUrl = playlistRepository.resolvePlaylistUrlOrNull(playlistUrlFromIntent)
        // The playlist URL may carry account credentials, so only its presence is logged.
        Log.d("POSTER_PRELOAD", "resolved playlistUrl present=${playlistUrl != null}")
        if (playlistUrl.isNullOrBlank()) {
            Log.d(TAG, "preloadAllModesAndNotify skipped: playlistUrl blank")
            // With no playlist URL nothing is loaded, but onFinished is still posted so the caller
            // is not left waiting.
            mainHandler.post { onFinished() }
            return
        }

        Thread {
            // The finally block posts onFinished on every exit, including the return@Thread paths
            // inside this try and an exception escaping it.
            try {
                val modes = listOf("live", "movies", "series")
                val rawM3u = runCatching {
                    val cached = playlistRepository.getPlaylistCache(playlistUrl)
                    if (cached != null) {
                        cached
                    } else {
                        val downloaded = playlistRepository.downloadText(playlistUrl)
                        if (downloaded.contains("#EXTINF", ignoreCase = true)) {
                            playlistRepository.savePlaylistCache(playlistUrl, downloaded)
                        }
                        downloaded
                    }
                }.getOrElse {
                    Log.e(TAG, "preloadAllModesAndNotify failed", it)
                    return@Thread
                }

                if (rawM3u.isBlank()) {
                    Log.d(TAG, "preloadAllModesAndNotify skipped: raw playlist blank")
                    return@Thread
                }

                modes.forEach { mode ->
                    runCatching {
                        val existing = playlistRepository.getParsedPlaylistCache(playlistUrl, mode)
                        if (!existing.isNullOrBlank()) {
                            val cached = parseChannelsFromJson(existing)
                            if (cached.isNotEmpty()) {
                                modeMemoryCache["$playlistUrl|$mode"] = cached
                                Log.d(TAG, "preloadAllModesAndNotify memory cached mode=$mode count=${cached.size}")
                            }
                            return@forEach
                        }

                        val parsed = M3uParser.parse(rawM3u, mode)
                        if (parsed.isNotEmpty()) {
                            // Filling memory first means a failed disk save still leaves this mode
                            // available to later loads in this process.
                            modeMemoryCache["$playlistUrl|$mode"] = parsed
                            playlistRepository.saveParsedPlaylistCache(
                                rawPlaylistUrl = playlistUrl,
                                modeOrCategory = mode,
                                rawParsedJson = channelsToJson(parsed)
                            )
                            if (mode.equals("movies", ignoreCase = true)) {
                                mainHandler.post { preloadMoviePosters(parsed) }
                            }
                            Log.d(TAG, "preloadAllModesAndNotify saved mode=$mode count=${parsed.size}")
                        }
                    }.onFailure {
                        Log.e(TAG, "preloadAllModesAndNotify failed mode=$mode", it)
                    }
                }
            } finally {
                mainHandler.post { onFinished() }
            }
        }.start()
    }

    /**
     * Warms Glide for at most the first 80 channels that have a poster or logo; a channel for
     * which ChannelAdapter.buildPosterRequest returns null is skipped and does not count toward
     * the 80.
     */
    private fun preloadMoviePosters(channels: List<Channel>) {
        channels
            .asSequence()
            .filter { it.posterUrl.isNotBlank() || it.logoUrl.isNotBlank() }
            .take(80)
            .forEach { ch ->
                val req = ChannelAdapter.buildPosterRequest(ch) ?: return@forEach

                // The application context keeps the requests from being tied to a screen's
                // lifecycle; override fixes the decode size at 220x330 pixels.
                Glide.with(context.applicationContext)
                    .load(req.glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(220, 330)
                    .preload()
            }

        Log.d("POSTER_PRELOAD", "requested first posters count=${channels.take(80).size}")
    }

    // "series" ve "dizi" seri modu sayilir.
    private fun isSeriesMode(contentMode: String): Boolean {
        // Both comparisons ignore case, so "Series" or "DIZI" also select the series path that
        // resets the last-parse fields and tries Xtream first.
        return contentMode.equals("series", ignoreCase = true) ||
            contentMode.equals("dizi", ignoreCase = true)
    }
}
