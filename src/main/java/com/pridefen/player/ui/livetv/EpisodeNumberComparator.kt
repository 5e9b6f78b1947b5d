package com.pridefen.player.ui.livetv

import kotlin.comparisons.compareValues

class EpisodeNumberComparator<T> : Comparator<T> {
    /**
     * Sorts by episodeNumber, ascending. Any element that is not an EpisodeItem throws
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as LiveTvVodController.EpisodeItem).episodeNumber, (b as LiveTvVodController.EpisodeItem).episodeNumber)
}
