/*
 * Orders season items by season number using compareValues, so sorting with it puts the lowest
 * seasons first.
 */
package com.pridefen.player.ui.livetv

class SeasonNumberComparator : Comparator<LiveTvVodController.SeasonItem> {
    /**
     * Sorts by seasonNumber, ascending.
     */
    override fun compare(a: LiveTvVodController.SeasonItem, b: LiveTvVodController.SeasonItem): Int = compareValues(a.seasonNumber, b.seasonNumber)
}
