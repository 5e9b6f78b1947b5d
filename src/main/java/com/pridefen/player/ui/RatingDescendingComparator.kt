package com.pridefen.player.ui

import com.pridefen.player.model.Channel

/** VOD ordering: rating high-to-low; missing/invalid rating sorts as 0. */
class RatingDescendingComparator : Comparator<Channel> {
    override fun compare(o1: Channel, o2: Channel): Int {
        // "7.5" parses to 7.5. Blank or text ratings fall to 0.0 and tie with real zeros.
        val r1 = o1.rating.toDoubleOrNull() ?: 0.0
        val r2 = o2.rating.toDoubleOrNull() ?: 0.0
        return compareValues(r2, r1)
    }
}
