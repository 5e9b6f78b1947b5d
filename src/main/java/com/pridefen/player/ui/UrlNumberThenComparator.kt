/*
 * Defers to the wrapped comparator, and only on a tie puts the channel with the larger numeric URL
 * id first.
 */
package com.pridefen.player.ui

import com.pridefen.player.model.Channel

/** Ties (equal [baseComparator] result) break by higher numeric [Channel.url] id first. */
class UrlNumberThenComparator(
    private val baseComparator: Comparator<Channel>
) : Comparator<Channel> {
    override fun compare(o1: Channel, o2: Channel): Int {
        val c = baseComparator.compare(o1, o2)
        if (c != 0) return c
        // For "…/77.mkv" the id is 77, and a non-numeric segment becomes 0.
        val a = o1.url.substringAfterLast("/").substringBefore(".").toLongOrNull() ?: 0L
        val b = o2.url.substringAfterLast("/").substringBefore(".").toLongOrNull() ?: 0L
        return compareValues(b, a)
    }
}
