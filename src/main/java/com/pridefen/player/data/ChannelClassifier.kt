/*
 * Sorts channels into series or movie groups by lowercase substring matches against category, name
 * and URL path. The movie check calls the series check first, so no channel counts as both.
 */
package com.pridefen.player.data

import com.pridefen.player.model.Channel

object ChannelClassifier {

    /**
     * These are plain substring tests, so short entries such as "s0" or "e0" also match inside
     * longer words.
     */
    private val seriesKeywords: List<String> = listOf(
        "series",
        "dizi",
        "diziler",
        "serial",
        "show",
        "shows",
        "season",
        "episode",
        "s0",
        "e0"
    )

    fun isSeriesChannel(channel: Channel): Boolean {
        val text = "${channel.category} ${channel.name}".lowercase()
        val urlText = channel.url.lowercase()

        // A /series/ URL path decides on its own, even when category and name contain no keyword.
        if ("/series/" in urlText) return true

        return seriesKeywords.any { keyword ->
            text.contains(keyword)
        }
    }

    fun isMovieChannel(channel: Channel): Boolean {
        val text = "${channel.category} ${channel.name}".lowercase()
        val urlText = channel.url.lowercase()
        val categoryText = channel.category.lowercase()

        if (isSeriesChannel(channel)) return false

        if ("/movie/" in urlText || "/vod/" in urlText || "/films/" in urlText) {
            return true
        }

        // Only the category is searched here, not the name; a category such as "Film HD" passes
        // even without a movie URL path.
        val hasMovieCategory = listOf(
            "vod",
            "movie",
            "film",
            "adult",
            "xxx",
            "18+",
            "porno",
            "erotic"
        ).any { categoryText.contains(it) }

        val hasForbiddenSeriesWord = seriesKeywords.any { keyword ->
            text.contains(keyword)
        }

        return hasMovieCategory && !hasForbiddenSeriesWord
    }
}
