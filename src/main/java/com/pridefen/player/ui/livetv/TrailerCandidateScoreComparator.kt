package com.pridefen.player.ui.livetv

class TrailerCandidateScoreComparator : Comparator<Map.Entry<String, Int>> {
    /**
     * Sorts trailer candidates (URL to score) by score, descending.
     */
    override fun compare(a: Map.Entry<String, Int>, b: Map.Entry<String, Int>): Int = compareValues(b.value, a.value)
}
