/*
 * Turns M3U playlist text into a list of Channel objects and can filter them by a content mode.
 * parse reads the text one line at a time. Attributes from the latest #EXTINF line and headers
 * from any #EXTVLCOPT lines are held in pending variables until a playable URL line arrives. That
 * URL becomes a Channel built from the pending values, and the pending values are then reset so
 * nothing carries over to the next entry. Each Channel is kept or dropped by shouldKeepForMode,
 * which applies keyword heuristics to its name, group and URL.
 */
package com.pridefen.player.data

import android.util.Log
import com.pridefen.player.model.Channel

object M3uParser {
    private const val DEFAULT_GROUP = "GENEL"

    private fun startsWithExtInf(line: String): Boolean {
        // Case-insensitive prefix test, so both "#extinf:-1" and "#EXTINF:-1" are recognised.
        return line.length >= 7 && line.regionMatches(0, "#EXTINF", 0, 7, ignoreCase = true)
    }

    private fun startsWithExtVlcOpt(line: String): Boolean {
        return line.length >= 11 && line.regionMatches(0, "#EXTVLCOPT:", 0, 11, ignoreCase = true)
    }

    /**
     * Finds the first case-insensitive match of key, then expects optional spaces, '=', optional
     * spaces, and a value. The value can be double-quoted, single-quoted or bare. Any failed step
     * returns null. Because indexOf matches substrings, the key "logo" also matches inside
     * "tvg-logo". Example: `tvg-id = "abc "` yields "abc".
     */
    private fun extractAttr(line: String, key: String): String? {
        val keyIndex = line.indexOf(key, ignoreCase = true)
        if (keyIndex == -1) return null

        var index = keyIndex + key.length
        while (index < line.length && line[index].isWhitespace()) index++
        if (index >= line.length || line[index] != '=') return null
        index++
        while (index < line.length && line[index].isWhitespace()) index++
        if (index >= line.length) return null

        val quote = line[index]
        return when (quote) {
            '"' -> {
                val end = line.indexOf('"', startIndex = index + 1)
                // indexOf returns -1 when there is no closing quote, so an unterminated value
                // gives null.
                if (end <= index) null else line.substring(index + 1, end).trim()
            }

            '\'' -> {
                val end = line.indexOf('\'', startIndex = index + 1)
                if (end <= index) null else line.substring(index + 1, end).trim()
            }

            else -> {
                var end = index
                // A bare value stops at a comma because the comma separates the attributes from
                // the display name in an #EXTINF line.
                while (end < line.length && !line[end].isWhitespace() && line[end] != ',') end++
                if (end <= index) null else line.substring(index, end).trim()
            }
        }
    }

    private fun findGroup(line: String): String {
        // A missing or blank group-title falls back to DEFAULT_GROUP.
        return extractAttr(line, "group-title")?.takeIf { it.isNotBlank() } ?: DEFAULT_GROUP
    }

    private fun findLogo(line: String): String {
        // Tried in this order, with "" when none is found. parse uses the result as both logo and
        // poster.
        return extractAttr(line, "tvg-logo")
            ?: extractAttr(line, "logo")
            ?: extractAttr(line, "poster")
            ?: ""
    }

    private fun normalize(value: String): String {
        return value.lowercase().trim()
    }

    private fun normalizeCategoryText(value: String): String {
        // Lowercases the text and folds Turkish letters to ASCII so keywords match either
        // spelling. For example, "Çocuk" becomes "cocuk" and matches the "cocuk" check.
        return value.trim().lowercase()
            .replace('ı', 'i')
            .replace('İ', 'i')
            .replace("ş", "s")
            .replace("Ş", "s")
            .replace("ğ", "g")
            .replace("Ğ", "g")
            .replace("ü", "u")
            .replace("Ü", "u")
            .replace("ö", "o")
            .replace("Ö", "o")
            .replace("ç", "c")
            .replace("Ç", "c")
    }

    /**
     * A name that is blank after trimming counts as a separator. shouldKeepForMode then rejects it
     * whatever the mode.
     */
    private fun isSeparatorName(name: String): Boolean {
        val normalized = normalize(name)
        if (normalized.isBlank()) return true
        return normalized.contains("----") ||
            normalized.contains("★★★") ||
            normalized.contains("●") ||
            normalized.contains("•") ||
            normalized.startsWith("---") ||
            normalized.startsWith("===")
    }

    private fun isProbablyLiveCategory(category: String): Boolean {
        val c = normalizeCategoryText(category)
        return c.contains("ulusal") ||
            c.contains("haber") ||
            c.contains("spor") ||
            c.contains("belgesel") ||
            c.contains("radyo") ||
            c.contains("canli") ||
            c.contains("live") ||
            c.contains("music") ||
            c.contains("muzik") ||
            c.contains("kids") ||
            c.contains("cocuk")
    }

    private fun isProbablyLiveName(name: String): Boolean {
        val n = normalizeCategoryText(name)
        // The spaces around "tv" make it match as a separate word. endsWith covers a trailing
        // "tv".
        return n.contains(" tv ") ||
            n.endsWith(" tv") ||
            n.contains("trt") ||
            n.contains("atv") ||
            n.contains("kanal d") ||
            n.contains("show tv") ||
            n.contains("show max") ||
            n.contains("star tv") ||
            n.contains("now tv") ||
            n.contains("tv8") ||
            n.contains("ntv") ||
            n.contains("cnn") ||
            n.contains("haber") ||
            n.contains("spor")
    }

    private fun isProbablyMovieCategory(category: String): Boolean {
        val c = normalizeCategoryText(category)
        return c.contains("movie") || c.contains("film") || c.contains("sinema")
    }

    private fun isProbablySeriesCategory(category: String): Boolean {
        val c = normalizeCategoryText(category)
        return c.contains("dizi") ||
            c.contains("diziler") ||
            c.contains("series") ||
            c.contains("serie") ||
            c.contains("seri") ||
            c.contains("serial") ||
            c.contains("season") ||
            c.contains("sezon") ||
            c.contains("bolum") ||
            c.contains("episode") ||
            c.contains("tv show") ||
            c.contains("tvshows")
    }

    private fun isProbablyMovieUrl(url: String): Boolean {
        val u = normalizeCategoryText(url)
        // Matching runs on the lowercased URL, so path segments and extensions match in any case.
        return u.contains("/movie/") ||
            u.contains("/vod/") ||
            u.endsWith(".mp4") ||
            u.endsWith(".mkv") ||
            !(!url.contains("/movie/") && url.contains("/live/") && !u.endsWith(".avi"))
    }

    private fun isProbablySeriesUrl(url: String): Boolean {
        val u = normalizeCategoryText(url)
        return u.contains("/series/") ||
            u.contains("series_id=") ||
            u.contains("/season/") ||
            u.contains("episode") ||
            u.contains("sezon")
    }

    private fun isAdultText(value: String): Boolean {
        val v = normalizeCategoryText(value)
        return v.contains("adult") ||
            v.contains("adults") ||
            v.contains("xxx") ||
            v.contains("18+") ||
            v.contains("18 +") ||
            v.contains("+18") ||
            v.contains("porno") ||
            v.contains("porn") ||
            v.contains("erotic") ||
            value.contains(" sex ") ||
            value.startsWith("sex ") ||
            value.endsWith(" sex")
    }

    /**
     * The mode is lowercased and trimmed before matching. An empty or unrecognised mode keeps
     * every entry that is not a separator.
     */
    private fun shouldKeepForMode(
        channel: Channel,
        contentMode: String
    ): Boolean {
        val mode = normalize(contentMode)
        val name = channel.name
        val category = channel.category
        val url = channel.url

        if (isSeparatorName(name)) return false

        return when (mode) {
            "series", "dizi", "seri" -> {
                // Entries that look live are ruled out before any series check. For example, "TRT
                // 1" in group "Diziler" matches "trt" and is dropped in series mode.
                if (isProbablyLiveName(name) || isProbablyLiveCategory(category)) return false
                isProbablySeriesCategory(category) ||
                    isProbablySeriesUrl(url)
            }
            "movies", "movie", "film", "films" -> {
                // An entry whose category or name matches isAdultText is kept in movie mode before
                // the live-name check runs.
                if (isAdultText(category) || isAdultText(name)) return true
                if (isProbablyLiveName(name)) return false
                isProbablyMovieCategory(category) ||
                    isProbablyMovieUrl(url)
            }
            "tv", "canli", "live" -> {
                isProbablyLiveCategory(category) || isProbablyLiveName(name)
            }
            else -> true
        }
    }

    /**
     * Passing an empty mode means only separator entries are dropped.
     */
    fun parse(content: String): List<Channel> = parse(content, contentMode = "")

    fun parse(content: String, contentMode: String): List<Channel> {
        // Strips a leading byte-order mark so the first line's prefix tests still match.
        val cleanContent = if (content.isNotEmpty() && content[0] == '\uFEFF') {
            content.substring(1)
        } else {
            content
        }

        val channels = ArrayList<Channel>(4000)

        var pendingName: String? = null
        var pendingGroup: String = DEFAULT_GROUP
        var pendingRequestHeaders: LinkedHashMap<String, String>? = null
        var pendingChannelId: String = ""
        var pendingLogo: String = ""


        // The label lets return@rawLine skip to the next line, the way continue does in a loop.
        cleanContent.lineSequence().forEach rawLine@{ rawLine ->
            val line = rawLine.trim()
            if (line.isEmpty()) return@rawLine

            when {
                startsWithExtInf(line) -> {
                    // The display name is the text after the last comma, so a title that contains
                    // a comma is cut. For example, `#EXTINF:-1 tvg-id="x",News, Live` gives
                    // "Live". A blank name becomes "Unknown".
                    pendingName = line.substringAfterLast(",")
                        .trim()
                        .ifBlank { "Unknown" }

                    pendingGroup = findGroup(line)
                    pendingLogo = findLogo(line)
                    val tvgId =
                        extractAttr(line, "tvg-id")

                    val channelId =
                        extractAttr(line, "channel-id")

                    // tvg-id takes priority over channel-id. Neither present leaves an empty
                    // epgId.
                    pendingChannelId =
                        tvgId ?: channelId ?: ""
                    // Clears headers left by an earlier entry. #EXTVLCOPT lines therefore apply
                    // only when they come after this #EXTINF line and before the URL.
                    pendingRequestHeaders = null
                }

                startsWithExtVlcOpt(line) -> {
                    // Takes the text after the first colon. The value is everything after the
                    // first '=', so a value that contains '=' stays intact.
                    val option = line.substringAfter(":", "").trim()
                    if (option.isEmpty()) return@rawLine

                    val key = option.substringBefore("=", "").trim()
                    val value = option.substringAfter("=", "").trim()
                    if (key.isEmpty() || value.isEmpty()) return@rawLine

                    // The map is created before the key is checked. An unrecognised option
                    // therefore still leaves an empty map that ends up as the channel's headers.
                    val headers = pendingRequestHeaders
                        ?: LinkedHashMap<String, String>(3).also { pendingRequestHeaders = it }
                    when {
                        key.equals("http-user-agent", ignoreCase = true) -> {
                            headers["User-Agent"] = value
                        }

                        key.equals("http-referrer", ignoreCase = true) ||
                            key.equals("http-referer", ignoreCase = true) -> {
                            headers["Referer"] = value
                        }

                        key.equals("http-origin", ignoreCase = true) -> {
                            headers["Origin"] = value
                        }
                    }
                }

                // Other directives, such as #EXTM3U, are ignored without touching the pending
                // state.
                line.startsWith("#") -> return@rawLine

                // A line that is neither a comment nor an http, https, rtmp or udp URL is skipped.
                // The pending attributes stay in place for the next URL.
                !isPlayableUrl(line) -> return@rawLine

                else -> {
                    // The fallback number counts only channels kept so far, so entries removed by
                    // the mode filter do not advance it.
                    val name = pendingName ?: "Channel ${channels.size + 1}"

                    // isSeries is worked out from the group and URL whatever the contentMode, so
                    // channels keep the flag in every mode.
                    val looksSeries =
                        isProbablySeriesCategory(pendingGroup) ||
                            isProbablySeriesUrl(line)

                    val channel = Channel(
                        name = name,

                        url = line,

                        category = pendingGroup,

                        logoUrl = pendingLogo,

                        posterUrl = pendingLogo,

                        description = "$name icerigi",

                        isSeries = looksSeries,

                        epgId = pendingChannelId,

                        headers =
                            pendingRequestHeaders ?: emptyMap()
                    )

                    Log.d(
                        "EPG_TEST",
                        "$name -> epgId=$pendingChannelId url=$line"
                    )
                    if (shouldKeepForMode(channel, contentMode)) {

                        channels.add(channel)
                    }

                    // The reset runs whether or not the channel was kept, so a filtered entry's
                    // attributes never leak into the next one.
                    pendingName = null

                    pendingGroup = DEFAULT_GROUP

                    pendingRequestHeaders = null

                    pendingChannelId = ""

                    pendingLogo = ""
                }
            }
        }

        return channels
    }

    private fun isPlayableUrl(value: String): Boolean {
        val lower = value.lowercase()
        return lower.startsWith("http://") ||
            lower.startsWith("https://") ||
            lower.startsWith("rtmp://") ||
            lower.startsWith("udp://")
    }
}
