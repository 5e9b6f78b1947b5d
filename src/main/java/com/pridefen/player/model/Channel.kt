/*
 * Describes one playable entry by name, URL and category. Every other field defaults to empty,
 * zero or false, so callers can set only the fields they have.
 */
package com.pridefen.player.model

data class Channel(
    val name: String,
    val url: String,
    val category: String,

    val logoUrl: String = "",
    val posterUrl: String = "",
    val backdropUrl: String = "",

    val description: String = "",
    val year: String = "",
    val rating: String = "",
    val isSeries: Boolean = false,

    val addedTs: Long = 0,
    val epgId: String = "",
    val headers: Map<String, String> = emptyMap()
)
