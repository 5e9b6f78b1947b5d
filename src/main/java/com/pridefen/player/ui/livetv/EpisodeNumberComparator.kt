/*
 * Orders episode items by episode number using compareValues, so a list sorted with it runs lowest
 * first.
 */
package com.pridefen.player.ui.livetv

class EpisodeNumberComparator : Comparator<LiveTvVodController.EpisodeItem> {
    /**
     * Sorts by episodeNumber, ascending.
     */
    override fun compare(a: LiveTvVodController.EpisodeItem, b: LiveTvVodController.EpisodeItem): Int = compareValues(a.episodeNumber, b.episodeNumber)
}
