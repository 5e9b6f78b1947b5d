package com.pridefen.player.ui.livetv

import kotlin.comparisons.compareValues

class TrailerCandidateScoreComparator<T> : Comparator<T> {
    /**
     * Sorts Map.Entry items by their Int? value, descending, with null values last.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as Map.Entry<*, *>).value as Int?, (a as Map.Entry<*, *>).value as Int?)
}
