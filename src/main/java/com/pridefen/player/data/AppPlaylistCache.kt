/*
 * Keeps one process-wide channel list and the URL it came from, so a repeat load of the same
 * non-empty playlist can be skipped.
 */
package com.pridefen.player.data

import com.pridefen.player.model.Channel

object AppPlaylistCache {
    var loadedUrl: String? = null
    var allChannels: List<Channel> = emptyList()

    fun isValidFor(url: String): Boolean = loadedUrl == url && allChannels.isNotEmpty()
    fun save(url: String, channels: List<Channel>) { loadedUrl = url; allChannels = channels }
    fun clear() { loadedUrl = null; allChannels = emptyList() }
}
