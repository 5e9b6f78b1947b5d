/*
 * Splits a "url|key=value&key=value" string at its first '|' into the URL and a map of URL-decoded
 * header values, keeping their order.
 */
package com.pridefen.player.data

import java.net.URLDecoder

object PlaybackUrlHelper {
    fun splitUrlAndHeaders(raw: String): Pair<String, Map<String, String>> {
        val input = raw.trim()
        if ('|' !in input) return input to emptyMap()
        val url = input.substringBefore('|').trim()
        val tail = input.substringAfter('|', "").trim()
        if (tail.isBlank()) return url to emptyMap()

        val headers = linkedMapOf<String, String>()
        tail.split('&').forEach { token ->
            val key = token.substringBefore('=', "").trim()
            val value = token.substringAfter('=', "").trim()
            // Tokens without a key or value are skipped; a repeated key keeps its last value.
            if (key.isBlank() || value.isBlank()) return@forEach
            // If decoding throws, the raw value is kept.
            val decoded = runCatching { URLDecoder.decode(value, "UTF-8") }.getOrDefault(value)
            headers[key] = decoded
        }
        return url to headers
    }
}
