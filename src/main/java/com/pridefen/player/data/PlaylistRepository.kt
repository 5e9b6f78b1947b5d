/*
 * Stores, resolves and downloads M3U playlists and related player_api data. A playlist URL is
 * normalized and saved under four preference keys. It is later resolved with an http(s) intent URL
 * taking priority over the stored keys. Raw playlist text is cached in a file named from a SHA-256
 * of the URL, with a SharedPreferences copy as fallback, and parsed JSON is cached per URL and
 * mode. The Xtream fetchers build player_api URLs from the username and password query parameters,
 * share readResponseText for optional gzip decoding, and return null instead of throwing.
 */
package com.pridefen.player.data

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import org.json.JSONObject

class PlaylistRepository(private val context: Context) {

    /**
     * Holds the four active-URL keys plus the fallback copy of raw cache text written when the
     * file write fails.
     */
    private fun appPrefs(): SharedPreferences =
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /**
     * Records which URL the raw cache file belongs to. Only one URL is kept here, so saving a
     * second playlist makes getPlaylistCache skip the first one's file even though it is still on
     * disk.
     */
    private fun rawCacheMetaPrefs(): SharedPreferences =
        context.getSharedPreferences("playlist_raw_cache_meta", Context.MODE_PRIVATE)

    fun savePlaylistCache(url: String, text: String) {
        try {
            // The meta URL is written before the file. If anything here throws, the catch stores
            // both URL and text in appPrefs, which getPlaylistCache reads as its second source.
            rawCacheMetaPrefs().edit().putString("playlist_cache_url", url).apply()
            rawCacheFile(url).writeText(text, Charsets.UTF_8)
        } catch (t: Throwable) {
            Log.e(TAG, "savePlaylistCache failed", t)
            appPrefs().edit()
                .putString("playlist_cache_url", url)
                .putString("playlist_cache_text", text)
                .apply()
        }
    }

    fun saveActivePlaylistUrl(rawUrl: String) {
        // Normalizing here makes the stored value match what resolvePlaylistUrlOrNull would
        // produce. Blank input leaves the existing keys untouched.
        val cleanUrl = normalizeXtreamUrl(rawUrl).trim()
        if (cleanUrl.isBlank()) return
        // All four keys receive the same value, in the same order resolvePlaylistUrlOrNull reads
        // them.
        appPrefs().edit()
            .putString("active_playlist_url", cleanUrl)
            .putString("playlist_url", cleanUrl)
            .putString("current_playlist_url", cleanUrl)
            .putString("last_playlist_url", cleanUrl)
            .apply()
        Log.d(TAG, "saveActivePlaylistUrl saved")
    }

    /**
     * Only the URL keys are removed; the raw text cache, its fallback copy and the parsed JSON
     * files stay.
     */
    fun clearStoredPlaylistUrls() {
        appPrefs().edit()
            .remove("active_playlist_url")
            .remove("playlist_url")
            .remove("current_playlist_url")
            .remove("last_playlist_url")
            .apply()
    }

    fun hasStoredPlaylistUrl(intentPlaylistUrl: String?): Boolean {
        return resolvePlaylistUrlOrNull(intentPlaylistUrl) != null
    }

    fun getPlaylistCache(url: String): String? {
        return try {
            val meta = rawCacheMetaPrefs()
            // The file is read only when the recorded URL matches exactly. Text without #EXTINF
            // (any case) counts as a miss and falls through to the preferences copy.
            if (meta.getString("playlist_cache_url", "") == url) {
                val file = rawCacheFile(url)
                if (file.exists()) {
                    val text = file.readText(Charsets.UTF_8)
                    if (text.contains("#EXTINF", ignoreCase = true)) return text
                }
            }
            val app = appPrefs()
            val oldUrl = app.getString("playlist_cache_url", "").orEmpty()
            val oldText = app.getString("playlist_cache_text", "").orEmpty()
            // The fallback copy must also match the URL and contain #EXTINF, otherwise the result
            // is null.
            if (oldUrl == url && oldText.contains("#EXTINF", ignoreCase = true)) oldText else null
        } catch (t: Throwable) {
            Log.e(TAG, "getPlaylistCache failed", t)
            null
        }
    }

    fun saveParsedPlaylistCache(url: String, json: String) {
        // The single-argument overloads use mode "default". Because parsedCacheFile lowercases the
        // mode, they share a file with calls passing "default" or "DEFAULT".
        saveParsedPlaylistCache(url, "default", json)
    }

    fun getParsedPlaylistCache(url: String): String? {
        return getParsedPlaylistCache(url, "default")
    }

    fun clearParsedPlaylistCache(url: String) {
        clearParsedPlaylistCache(url, "default")
    }

    fun saveParsedPlaylistCache(rawPlaylistUrl: String, modeOrCategory: String, rawParsedJson: String) {
        try {
            // Write failures are swallowed, so callers cannot tell whether the cache was stored.
            parsedCacheFile(rawPlaylistUrl, modeOrCategory).writeText(rawParsedJson, Charsets.UTF_8)
        } catch (_: Throwable) {
        }
    }

    fun getParsedPlaylistCache(url: String, mode: String): String? {
        return try {
            val file = parsedCacheFile(url, mode)
            if (!file.exists()) return null
            // An empty or whitespace-only file is treated as a miss.
            file.readText(Charsets.UTF_8).takeIf { it.isNotBlank() }
        } catch (_: Throwable) {
            null
        }
    }

    fun clearParsedPlaylistCache(url: String, mode: String) {
        try { parsedCacheFile(url, mode).delete() } catch (_: Throwable) {}
    }

    fun clearAllParsedPlaylistCaches() {
        try {
            // Deletes every parsed cache file for every URL; raw cache files use another prefix
            // and are kept.
            context.filesDir.listFiles()
                ?.filter { it.name.startsWith(PARSED_CACHE_PREFIX) && it.name.endsWith(".json") }
                ?.forEach { runCatching { it.delete() } }
        } catch (_: Throwable) {
        }
    }

    fun resolvePlaylistUrl(intentPlaylistUrl: String?): String {
        // Gives "" rather than null when no usable URL is found.
        return resolvePlaylistUrlOrNull(intentPlaylistUrl).orEmpty()
    }

    private fun cleanPlaylistUrl(raw: String?): String {
        return raw
            ?.trim()
            .orEmpty()
    }

    fun resolvePlaylistUrlOrNull(intentPlaylistUrl: String?): String? {
        val intentClean = normalizeXtreamUrl(cleanPlaylistUrl(intentPlaylistUrl))
        if (intentClean.startsWith("http://") || intentClean.startsWith("https://")) return intentClean

        val app = appPrefs()

        val prioritizedKeys = listOf(
            "active_playlist_url",
            "playlist_url",
            "current_playlist_url",
            "last_playlist_url"
        )

        // The first key holding an http(s) value wins, so a later key is used only when the
        // earlier ones are empty or not http(s).
        for (key in prioritizedKeys) {
            val value = normalizeXtreamUrl(cleanPlaylistUrl(app.getString(key, "")))
            if (value.startsWith("http://") || value.startsWith("https://")) {
                return value
            }
        }

        return null
    }

    fun downloadText(rawUrl: String): String {
        // A blank URL throws before any network call. Otherwise at most two attempts are made, and
        // the first success is returned.
        if (rawUrl.isBlank()) throw IllegalStateException("Aktif playlist bulunamadi. Lutfen playlist ekleyin.")
        var lastError: Throwable? = null

        repeat(2) { attempt ->
            try {
                return downloadTextOnce(rawUrl).also {
                    Log.d(TAG, "downloadText success len=${it.length}")
                }
            } catch (t: Throwable) {
                lastError = t
                // Only the host is logged; the query carries the account credentials.
                Log.e(TAG, "downloadText attempt=$attempt failed url=${Uri.parse(rawUrl).host}", t)
                // Waits 350 ms only after the first failure; after the second failure the loop
                // ends and the last error is wrapped and thrown.
                if (attempt == 0) Thread.sleep(350)
            }
        }

        val message = lastError?.message ?: "bilinmeyen hata"
        throw IllegalStateException("Playlist indirilemedi: $message", lastError)
    }

    private fun downloadTextOnce(url: String): String {
        // Uses a 10 s connect timeout and a 20 s read timeout. Connection: close and useCaches =
        // false ask for a fresh connection and an uncached response.
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 10_000
            readTimeout = 20_000
            instanceFollowRedirects = true
            doInput = true
            useCaches = false
            setRequestProperty("User-Agent", "Mozilla/5.0 (Android TV; PrideFenPlayer)")
            setRequestProperty("Accept", "*/*")
            setRequestProperty("Accept-Encoding", "gzip")
            setRequestProperty("Connection", "close")
        }

        try {
            val code = connection.responseCode
            // For non-2xx codes the error stream is read so its text can go into the exception.
            // When errorStream is null, inputStream is used instead, and HttpURLConnection throws
            // an IOException there for 4xx/5xx codes.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream ?: connection.inputStream
            val body = stream.use { input ->
                readResponseText(input, connection.contentEncoding)
            }

            if (code !in 200..299) {
                // Only the first 200 characters of the body are put into the message.
                throw IllegalStateException("HTTP $code body=${body.take(200)}")
            }

            if (body.isBlank()) {
                throw IllegalStateException("Bos playlist cevabi alindi")
            }

            return body
        } finally {
            // Disconnect runs after success and after every throw above.
            connection.disconnect()
        }
    }


    fun buildPlayerApiUrl(rawPlaylistUrl: String): String? {
        return try {
            val parsed = Uri.parse(normalizeXtreamUrl(rawPlaylistUrl))
            val username = parsed.getQueryParameter("username")?.trim().orEmpty()
            val password = parsed.getQueryParameter("password")?.trim().orEmpty()
            if (username.isBlank() || password.isBlank()) return null
            val scheme = parsed.scheme ?: return null
            val host = parsed.host ?: return null
            val port = parsed.port
            val defaultPort = if (scheme.equals("https", ignoreCase = true)) 443 else 80
            // A port of -1 means the URL gave none. Port 80 on http or 443 on https is also left
            // out, so only non-default ports appear.
            val cleanPort = if (port == -1 || port == defaultPort) "" else ":$port"
            "$scheme://$host$cleanPort/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}"
        } catch (_: Throwable) {
            null
        }
    }

    fun fetchXtreamSeriesCategories(rawPlaylistUrl: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        return downloadJson("$base&action=get_series_categories")
    }

    fun fetchXtreamSeries(rawPlaylistUrl: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        return downloadJson("$base&action=get_series")
    }

    fun fetchXtreamSeriesInfo(rawPlaylistUrl: String, seriesId: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        // The info calls go through downloadText, so they get the retry and blank-body check; any
        // failure becomes null. The id is inserted without encoding.
        return try { downloadText("$base&action=get_series_info&series_id=$seriesId") } catch (_: Throwable) { null }
    }

    fun fetchXtreamVodStreams(rawPlaylistUrl: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        return downloadJson("$base&action=get_vod_streams")
    }

    fun fetchXtreamMovieInfo(rawPlaylistUrl: String, movieId: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        return try { downloadText("$base&action=get_vod_info&vod_id=$movieId") } catch (_: Throwable) { null }
    }

    fun fetchXtreamLiveStreams(rawPlaylistUrl: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        return downloadJson("$base&action=get_live_streams")
    }


    fun fetchXtreamShortEpg(rawPlaylistUrl: String, streamId: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        // Asks for at most 10 entries per call.
        return downloadJson("$base&action=get_short_epg&stream_id=$streamId&limit=10")
    }

    fun fetchXtreamSimpleEpg(rawPlaylistUrl: String, streamId: String): String? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        return downloadJson("$base&action=get_simple_data_table&stream_id=$streamId")
    }

    /**
     * Makes a single attempt with no retry. A non-2xx code or a blank body gives null, and any
     * exception is logged with only the host and gives null.
     */
    private fun downloadJson(url: String): String? {
        if (url.isBlank()) return null
        return try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 10_000
                readTimeout = 20_000
                instanceFollowRedirects = true
                doInput = true
                useCaches = false
                setRequestProperty("User-Agent", "Mozilla/5.0 (Android TV; PrideFenPlayer)")
                setRequestProperty("Accept", "application/json,*/*")
                setRequestProperty("Accept-Encoding", "gzip")
                setRequestProperty("Connection", "close")
            }
            try {
                val code = conn.responseCode
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream ?: conn.inputStream
                val body = stream.use { readResponseText(it, conn.contentEncoding) }
                Log.d(TAG, "downloadJson url=${Uri.parse(url).host}")
                Log.d(TAG, "downloadJson code=$code")
                Log.d(TAG, "downloadJson body=${body.take(500)}")
                if (code in 200..299 && body.isNotBlank()) body else null
            } finally {
                conn.disconnect()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "downloadJson failed url=${Uri.parse(url).host} error=${t.javaClass.simpleName}: ${t.message}", t)
            null
        }
    }


    /**
     * Reads user_info.exp_date from the bare player_api response. For example, "12345" becomes
     * 12345L, while a missing, empty or non-numeric value gives null. URL or openConnection errors
     * here are outside the try, so they reach the caller.
     */
    fun fetchExpiryTimestamp(rawPlaylistUrl: String): Long? {
        val base = buildPlayerApiUrl(rawPlaylistUrl) ?: return null
        val conn = (URL(base).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 10_000
            readTimeout = 15_000
            instanceFollowRedirects = true
            doInput = true
            useCaches = false
            setRequestProperty("User-Agent", "Mozilla/5.0 (Android TV; PrideFenPlayer)")
            setRequestProperty("Accept", "application/json,*/*")
            setRequestProperty("Connection", "close")
        }
        return try {
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream ?: conn.inputStream
            // No Accept-Encoding is sent, so the body is read as plain UTF-8 without
            // readResponseText.
            val body = stream.use { input -> BufferedReader(InputStreamReader(input, Charsets.UTF_8)).readText() }
            if (code !in 200..299 || body.isBlank()) null else {
                JSONObject(body).optJSONObject("user_info")
                    ?.optString("exp_date")
                    ?.trim()
                    ?.toLongOrNull()
            }
        } catch (_: Throwable) {
            null
        } finally {
            conn.disconnect()
        }
    }


    private fun readResponseText(input: InputStream, contentEncoding: String?): String {
        // Gzip decoding is chosen only from the Content-Encoding header, not from the bytes
        // themselves.
        val decodedInput = if (contentEncoding?.contains("gzip", ignoreCase = true) == true) {
            GZIPInputStream(BufferedInputStream(input))
        } else {
            BufferedInputStream(input)
        }

        return ByteArrayOutputStream().use { output ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            // Copies in DEFAULT_BUFFER_SIZE chunks until read returns -1. Closing the decoder also
            // closes the wrapped input.
            decodedInput.use { source ->
                while (true) {
                    val read = source.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                }
            }
            // Bytes are decoded as UTF-8 whatever charset the server declares.
            output.toString(Charsets.UTF_8.name())
        }
    }

    private fun normalizeXtreamUrl(raw: String): String {
        var url = raw.trim()
        if (url.isBlank()) return ""

        if (!url.contains("get.php", ignoreCase = true)) return url

        val hasType = url.contains("type=", ignoreCase = true)
        val hasOutput = url.contains("output=", ignoreCase = true)

        // An existing type parameter is kept as it is.
        if (!hasType) {
            url += if (url.contains("?")) "&type=m3u_plus" else "?type=m3u_plus"
        }

        if (hasOutput) {
            // Any existing output value is replaced with ts, and $1 keeps the captured ? or &. For
            // example, "&output=hls" becomes "&output=ts".
            url = url.replace(Regex("([?&])output=[^&]*", RegexOption.IGNORE_CASE), "${'$'}1output=ts")
        } else {
            url += "&output=ts"
        }

        return url
    }

    private fun rawCacheFile(url: String): File {
        // Holds one raw file per distinct URL string, named from its hash.
        return File(context.filesDir, "${RAW_CACHE_PREFIX}${stableUrlKey(url)}")
    }

    private fun parsedCacheFile(url: String): File {
        return parsedCacheFile(url, "default")
    }

    private fun parsedCacheFile(url: String, mode: String): File {
        // Example: mode "Live" gives playlist_parsed_<64 hex chars>_live.json.
        return File(context.filesDir, "${PARSED_CACHE_PREFIX}${stableUrlKey(url)}_${mode.lowercase()}.json")
    }

    /**
     * Returns 64 lowercase hex characters. If SHA-256 is unavailable it falls back to
     * String.hashCode, which can be negative and can collide.
     */
    private fun stableUrlKey(url: String): String {
        return try {
            MessageDigest.getInstance("SHA-256")
                .digest(url.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        } catch (_: Throwable) {
            url.hashCode().toString()
        }
    }

    companion object {
        private const val TAG = "PlaylistRepository"
        /**
         * Both prefixes are shared by the file builders, and PARSED_CACHE_PREFIX is also used by
         * clearAllParsedPlaylistCaches to find files.
         */
        private const val RAW_CACHE_PREFIX = "playlist_raw_"
        private const val PARSED_CACHE_PREFIX = "playlist_parsed_"
    }
}
