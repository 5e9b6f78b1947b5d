package com.pridefen.player.ui

import com.pridefen.player.model.Channel

/**
 * Ascending order by purely numeric portion of [Channel.url] (last `/` segment, strip extension).
 * Non-numeric URLs sort last.
 */
class UrlNumberAscendingComparator : Comparator<Channel> {
    override fun compare(o1: Channel, o2: Channel): Int {
        val a = extractVodId(o1.url)
        val b = extractVodId(o2.url)
        return compareValues(a, b)
    }

    /**
     * For "/vod/123.mp4" this yields 123. Unparsable ids become Long.MAX_VALUE, so they sort last
     * and tie with each other.
     */
    private fun extractVodId(url: String): Long {
        return url
            .substringAfterLast("/")
            .substringBefore(".")
            .toLongOrNull() ?: Long.MAX_VALUE
    }
}
