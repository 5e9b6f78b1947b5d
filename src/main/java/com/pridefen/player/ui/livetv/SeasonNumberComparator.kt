package com.pridefen.player.ui.livetv

import kotlin.comparisons.compareValues

class SeasonNumberComparator<T> : Comparator<T> {
    /**
     * Sorts by seasonNumber, ascending. Any element that is not a SeasonItem throws
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as LiveTvVodController.SeasonItem).seasonNumber, (b as LiveTvVodController.SeasonItem).seasonNumber)
}
