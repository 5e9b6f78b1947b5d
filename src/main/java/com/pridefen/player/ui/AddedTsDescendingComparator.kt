/*
 * Orders channels so larger addedTs values come first, by passing the second channel's timestamp
 * first to compareValues.
 */
package com.pridefen.player.ui

import com.pridefen.player.model.Channel

/** Newest-added first ([com.pridefen.player.model.Channel.addedTs] descending). */
class AddedTsDescendingComparator : Comparator<Channel> {
    override fun compare(o1: Channel, o2: Channel): Int =
        compareValues(o2.addedTs, o1.addedTs)
}
