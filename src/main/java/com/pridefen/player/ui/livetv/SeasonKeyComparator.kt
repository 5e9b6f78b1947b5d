package com.pridefen.player.ui.livetv

import kotlin.comparisons.compareValues

class SeasonKeyComparator<T> : Comparator<T> {
    /**
     * Sorts numeric strings by value, so "2" comes before "10". Non-numeric strings go last and
     * compare equal to each other.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as String).toIntOrNull() ?: Int.MAX_VALUE, (b as String).toIntOrNull() ?: Int.MAX_VALUE)
}
