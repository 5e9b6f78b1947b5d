/*
 * Orders season keys as integers; keys that don't parse sort last.
 */
package com.pridefen.player.ui.livetv

class SeasonKeyComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int = compareValues(a.toIntOrNull() ?: Int.MAX_VALUE, b.toIntOrNull() ?: Int.MAX_VALUE)
}
