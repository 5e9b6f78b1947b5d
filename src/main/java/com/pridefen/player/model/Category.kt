/*
 * Holds a category name paired with an integer count.
 */
package com.pridefen.player.model

data class Category(
    val name: String,
    val count: Int
)
