/*
 * Rebuilds the category list during a refresh and hands the rest of the refresh to the shared
 * category section controller, returning its outcome as a RefreshDecision. The click handler is
 * bound first, and only then is the section controller's refresh call made. The selected name, the
 * empty-state flag and the filter flag all come from that call's result. This class decides none
 * of them itself.
 */
package com.pridefen.player.ui.livetv

import com.pridefen.player.adapter.ChannelAdapter
import com.pridefen.player.model.Category
import com.pridefen.player.model.Channel

class LiveTvRefreshController(
    private val categorySectionController: LiveTvCategorySectionController
) {
    data class RefreshDecision(
        val selectedCategoryName: String,
        val shouldReturnEmptyState: Boolean,
        val shouldApplyCurrentCategoryFilter: Boolean
    )

    fun handleRefreshHiddenFilterUi(
        categories: List<Category>,
        allChannels: List<Channel>,
        selectedCategoryName: String,
        isVodMode: Boolean,
        channelAdapter: ChannelAdapter,
        canClick: () -> Boolean,
        onAddGroupSelected: () -> Unit,
        onNormalCategorySelected: (String) -> Unit
    ): RefreshDecision {
        /**
         * Each category click goes to onAddGroupSelected when its name equals the add-group
         * sentinel, and to onNormalCategorySelected with the name in every other case. canClick is
         * passed on to the binding unchanged.
         */
        categorySectionController.bindCategoryAdapter(
            categories = categories,
            canClick = canClick
        ) { cat ->
            if (cat.name == CATEGORY_KEY_ADD_GROUP) onAddGroupSelected()
            else onNormalCategorySelected(cat.name)
        }

        val uiResult = categorySectionController.handleRefreshHiddenFilterUi(
            categories = categories,
            allChannels = allChannels,
            selectedCategoryName = selectedCategoryName,
            isVodMode = isVodMode,
            channelAdapter = channelAdapter
        )
        /**
         * The three fields are copied over unchanged. The section controller's
         * shouldApplyCurrentFilter becomes shouldApplyCurrentCategoryFilter here.
         */
        return RefreshDecision(
            selectedCategoryName = uiResult.selectedCategoryName,
            shouldReturnEmptyState = uiResult.shouldReturnEmptyState,
            shouldApplyCurrentCategoryFilter = uiResult.shouldApplyCurrentFilter
        )
    }

    companion object {
        /**
         * The match is on the exact name, so a real category named this way would also open the
         * add-group flow.
         */
        private const val CATEGORY_KEY_ADD_GROUP = "__add_group__"
    }
}
