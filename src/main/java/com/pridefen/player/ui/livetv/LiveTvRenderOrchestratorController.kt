/*
 * Pushes a freshly rendered playlist into the Live TV views and reports back through
 * onVisibleStateReady. It also returns a RenderUiResult telling the caller whether to stop and
 * whether to apply the selected category filter. The progress buffer is hidden first. An empty
 * visible list then clears the state, the category list and the channel list. Otherwise the state
 * is published, a clickable category adapter is installed and an initial selection is chosen.
 */
package com.pridefen.player.ui.livetv

import android.view.View
import com.pridefen.player.adapter.CategoryAdapter
import com.pridefen.player.adapter.ChannelAdapter
import com.pridefen.player.model.Category
import com.pridefen.player.model.Channel

class LiveTvRenderOrchestratorController(
    private val views: LiveTvViews
) {
    data class RenderUiResult(
        val shouldReturnEarly: Boolean,
        val shouldApplyCurrentCategoryFilter: Boolean,
        val selectedCategoryName: String
    )

    fun applyRenderedPlaylistToUi(
        visibleChannels: List<Channel>,
        modeChannels: List<Channel>,
        builtCategories: List<Category>,
        isVodMode: Boolean,
        fromCache: Boolean,
        canClick: () -> Boolean,
        onAddGroupSelected: () -> Unit,
        onNormalCategorySelected: (String) -> Unit,
        channelAdapter: ChannelAdapter,
        onVisibleStateReady: (
            allChannelsForMode: List<Channel>,
            currentChannels: List<Channel>,
            currentCategories: List<Category>
        ) -> Unit,
        toast: (String) -> Unit
    ): RenderUiResult {
        /**
         * This runs before the empty check, so both outcomes leave the buffer hidden.
         */
        views.progressBuffer.visibility = View.GONE

        /**
         * This branch keys on visibleChannels alone. Even when modeChannels holds channels, all
         * three state lists are reported empty.
         */
        if (visibleChannels.isEmpty()) {
            onVisibleStateReady(
                emptyList(),
                emptyList(),
                emptyList()
            )
            // A new empty adapter with a no-op click handler replaces the old one, so stale
            // categories can no longer be tapped.
            views.recyclerCategories.adapter = CategoryAdapter(emptyList()) {}
            channelAdapter.submit(emptyList())
            // The toast is shown only for fresh loads. Cached renders stay silent.
            if (!fromCache) toast("Gorunur kanal yok")
            return RenderUiResult(
                shouldReturnEarly = true,
                shouldApplyCurrentCategoryFilter = false,
                selectedCategoryName = ""
            )
        }

        /**
         * The argument order matters here. modeChannels becomes allChannelsForMode, and
         * visibleChannels becomes currentChannels.
         */
        onVisibleStateReady(
            modeChannels,
            visibleChannels,
            builtCategories
        )

        /**
         * canClick is checked on every tap, and a tap is ignored while it returns false.
         */
        views.recyclerCategories.adapter = CategoryAdapter(builtCategories) { cat ->
            if (!canClick()) return@CategoryAdapter
            if (cat.name == CATEGORY_KEY_ADD_GROUP) onAddGroupSelected()
            else onNormalCategorySelected(cat.name)
        }

        /**
         * In VOD mode the selection is "__all__". Otherwise it is the first built category's name,
         * or "" when builtCategories is empty.
         */
        val selected = if (isVodMode) CATEGORY_KEY_ALL
        else (builtCategories.firstOrNull()?.name ?: "")

        return RenderUiResult(
            shouldReturnEarly = false,
            shouldApplyCurrentCategoryFilter = true,
            selectedCategoryName = selected
        )
    }

    companion object {
        private const val CATEGORY_KEY_ALL = "__all__"
        private const val CATEGORY_KEY_ADD_GROUP = "__add_group__"
    }
}
