/*
 * Turns one stream URL into an ordered list of URL and MIME-type pairs to try for playback, with
 * the input itself always first. A candidate with the default port removed follows, then, for
 * paths shaped like type/user/pass/id, rebuilt URLs with other extensions. The nested add helper
 * feeds a linked set, so candidates keep insertion order and an exact repeat of a pair is kept
 * once. detectMime supplies the type for URLs whose extension is not fixed by the branch.
 */
package com.pridefen.player.data

import android.net.Uri

object PlaybackHelper {
    fun buildPlaybackCandidates(baseUrlRaw: String, contentMode: String): List<Pair<String, String?>> {
        val out = linkedSetOf<Pair<String, String?>>()
        val baseUrl = baseUrlRaw.trim()
        if (baseUrl.isBlank()) return emptyList()
        // Parsing failures become null, so an input that is not a usable URL still yields its own
        // candidate below.
        val parsed = runCatching { Uri.parse(baseUrl) }.getOrNull()

        fun add(url: String, mime: String?) {
            val normalized = url.trim()
            if (normalized.isNotBlank()) {
                out.add(normalized to mime)
            }
        }

        add(baseUrl, detectMime(baseUrl))
        // With no scheme or host there is nothing to rebuild, so only the untouched input is
        // returned.
        if (parsed == null || parsed.scheme.isNullOrBlank() || parsed.host.isNullOrBlank()) {
            return out.toList()
        }

        // The scheme's own default port (80 for http, 443 for https) is dropped from the authority
        val port = parsed.port
        val defaultPort = if (parsed.scheme.equals("https", ignoreCase = true)) 443 else 80
        val hostWithPort = if (port == -1 || port == defaultPort) parsed.host!! else "${parsed.host}:${port}"
        val rebuilt = parsed.buildUpon().encodedAuthority(hostWithPort).build().toString()
        if (rebuilt != baseUrl) add(rebuilt, detectMime(rebuilt))

        val segments = parsed.pathSegments ?: emptyList()
        // Scheme, host and a non-default port only; path and query are rebuilt per branch below.
        val origin = buildString {
            append(parsed.scheme)
            append("://")
            append(parsed.host!!)
            if (parsed.port != -1 && parsed.port != defaultPort) {
                append(":")
                append(parsed.port)
            }
        }
        val mode = contentMode.lowercase()
        if (segments.size >= 4) {
            val type = segments[0].lowercase()
            if (type == "live" || type == "movie" || type == "series") {
                val u = segments[1]
                val p = segments[2]
                val idWithExt = segments[3]
                // For "1.2.mp4" the stream id is "1" and the extension is "mp4"; for "123" the
                // extension is empty.
                val streamId = idWithExt.substringBefore(".").substringBefore("?")
                val ext = idWithExt.substringAfterLast(".", "").substringBefore("?").lowercase()
                when (type) {
                    "live" -> {
                        // The input's extension and query are dropped; both transport-stream and
                        // HLS forms are always offered.
                        add("$origin/live/$u/$p/$streamId.ts", "video/mp2t")
                        add("$origin/live/$u/$p/$streamId.m3u8", "application/x-mpegURL")
                    }
                    "movie" -> {
                        // The original extension comes first, then the alternatives other than it:
                        // "42.mkv" gives 42.mkv (no type), 42.mp4, 42.avi.
                        if (ext.isNotBlank()) add("$origin/movie/$u/$p/$streamId.$ext", detectMime("$origin/movie/$u/$p/$streamId.$ext"))
                        if (ext != "mp4") add("$origin/movie/$u/$p/$streamId.mp4", "video/mp4")
                        if (ext != "avi") add("$origin/movie/$u/$p/$streamId.avi", null)
                        if (ext != "mkv") add("$origin/movie/$u/$p/$streamId.mkv", null)
                    }
                    "series" -> {
                        if (ext.isNotBlank()) add("$origin/series/$u/$p/$streamId.$ext", detectMime("$origin/series/$u/$p/$streamId.$ext"))
                        if (ext != "mp4") add("$origin/series/$u/$p/$streamId.mp4", "video/mp4")
                        if (ext != "mkv") add("$origin/series/$u/$p/$streamId.mkv", null)
                    }
                }
            }
        }
        // Live URLs without the leading "live" segment: user/pass/id
        if (mode == "live") {
            // Only exactly three segments count here; the check runs even when the four-segment
            // branch already matched.
            if (segments.size == 3) {
                val u = segments[0]
                val p = segments[1]
                val idWithExt = segments[2]
                val streamId = idWithExt.substringBefore(".").substringBefore("?")
                add("$origin/live/$u/$p/$streamId.ts", "video/mp2t")
                add("$origin/live/$u/$p/$streamId.m3u8", "application/x-mpegURL")
            }
        }
        return out.toList()
    }

    private fun detectMime(url: String): String? {
        val lower = url.lowercase()
        // Only ".m3u8" is matched anywhere in the string, so "x.m3u8?t=1" is HLS while "x.mp4?t=1"
        // falls through to null.
        return when {
            lower.contains(".m3u8") -> "application/x-mpegURL"
            lower.endsWith(".mpd") -> "application/dash+xml"
            lower.endsWith(".mp4") -> "video/mp4"
            lower.endsWith(".ts") -> "video/mp2t"
            lower.endsWith(".avi") -> null
            else -> null
        }
    }
}
