/*
 * Sort orders by id, added time, rating, name, or provider order.
 */
package com.pridefen.player.ui.livetv

enum class SortType {
    ID_ASC,
    ADDED_DESC,
    RATING_DESC,
    NAME_ASC,
    NAME_DESC,
    PROVIDER_DEFAULT
}
