/*
 * Binds the category list with add-group routing after a render and picks which category starts
 * selected. The result always asks the caller to apply the filter.
 */
package com.pridefen.player.ui.livetv

import com.pridefen.player.model.Category

class LiveTvRenderFinalizeController(
    private val categorySectionController: LiveTvCategorySectionController
) {
    data class RenderFinalizeResult(
        val selectedCategoryName: String,
        val shouldApplyFilter: Boolean
    )

    fun finalizeRender(
        categories: List<Category>,
        isVodMode: Boolean,
        canClick: () -> Boolean,
        onAddGroup: () -> Unit,
        onCategorySelected: (String) -> Unit
    ): RenderFinalizeResult {
        categorySectionController.bindCategoryAdapter(
            categories = categories,
            canClick = canClick
        ) { cat ->
            if (cat.name == CATEGORY_KEY_ADD_GROUP) onAddGroup()
            else onCategorySelected(cat.name)
        }

        /**
         * VOD mode always selects "__all__", whatever the list holds. In live mode the first
         * category's name is selected, so [News, Sports] gives "News". An empty list gives "".
         */
        val selected = if (isVodMode) CATEGORY_KEY_ALL
        else categories.firstOrNull()?.name ?: ""
        return RenderFinalizeResult(
            selectedCategoryName = selected,
            shouldApplyFilter = true
        )
    }

    companion object {
        private const val CATEGORY_KEY_ALL = "__all__"
        private const val CATEGORY_KEY_ADD_GROUP = "__add_group__"
    }
}
