/*
 * Sorts channels by lowercased name from Z to A, reversing the order by passing the second channel
 * first.
 */
package com.pridefen.player.ui

import com.pridefen.player.model.Channel

/** VOD-style: name descending, case-insensitive. */
class NameDescendingComparator : Comparator<Channel> {
    override fun compare(o1: Channel, o2: Channel): Int =
        compareValues(o2.name.lowercase(), o1.name.lowercase())
}
