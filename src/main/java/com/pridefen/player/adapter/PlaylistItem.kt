/*
 * Holds one playlist's name, URL and whether it is active.
 */
package com.pridefen.player.adapter

data class PlaylistItem(
    val name: String,
    val url: String,
    val isActive: Boolean
)
