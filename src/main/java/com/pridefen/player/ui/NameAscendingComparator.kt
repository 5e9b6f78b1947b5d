/*
 * Sorts channels by name from A to Z, lowercasing both names so letter case never changes the
 * order.
 */
package com.pridefen.player.ui

import com.pridefen.player.model.Channel

/** Name ascending, case-insensitive. */
class NameAscendingComparator : Comparator<Channel> {
    override fun compare(o1: Channel, o2: Channel): Int =
        compareValues(o1.name.lowercase(), o2.name.lowercase())
}
