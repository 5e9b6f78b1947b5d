/*
 * Turns a parsed channel list into what the live TV screen shows: a mode-filtered list, a version
 * with hidden categories removed, and the categories built from it. It then narrows that list to
 * one selected category and a search query, and picks a start index. The filters and the category
 * builder are passed in as lambdas, so this class only decides the order of the steps and the
 * fallbacks. Its only state is the debugLogs flag, which turns on Log.d count messages.
 */
package com.pridefen.player.ui.livetv

import android.util.Log
import com.pridefen.player.model.Category
import com.pridefen.player.model.Channel
import java.util.Locale

class LiveTvContentFlowController(
    private val debugLogs: Boolean
) {
    data class RenderPlaylistResult(
        val modeChannels: List<Channel>,
        val visibleChannels: List<Channel>,
        val builtCategories: List<Category>
    )

    data class RefreshHiddenFilterResult(
        val allChannels: List<Channel>,
        val categories: List<Category>
    )

    data class ApplyCategoryFilterResult(
        val currentChannels: List<Channel>,
        val currentPlayingIndex: Int,
        val startIndex: Int
    )

    fun buildRenderPlaylistResult(
        parsedChannels: List<Channel>,
        contentMode: String,
        applyModeFilter: (List<Channel>) -> List<Channel>,
        applyHiddenCategoryFilter: (List<Channel>) -> List<Channel>,
        buildCategories: (List<Channel>) -> List<Category>
    ): RenderPlaylistResult {
        val modeFiltered = applyModeFilter(parsedChannels)
        if (debugLogs) {
            Log.d(
                "PrideFenPlayer",
                "Mode filtered count ($contentMode) = ${modeFiltered.size}"
            )
        }

        /**
         * If the mode filter removes every channel, the unfiltered parsed list is used instead, so
         * the screen is never empty just because of the mode.
         */
        val safeModeChannels = if (modeFiltered.isEmpty()) parsedChannels else modeFiltered
        /**
         * Hiding categories has the same fallback: if it hides everything, the mode list is shown.
         * Categories are built from this visible list, not the mode list.
         */
        val visibleChannels = applyHiddenCategoryFilter(safeModeChannels).ifEmpty { safeModeChannels }
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Visible channels count = ${visibleChannels.size}")
        }

        val categories = buildCategories(visibleChannels)
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Built categories count = ${categories.size}")
        }

        return RenderPlaylistResult(
            modeChannels = safeModeChannels,
            visibleChannels = visibleChannels,
            builtCategories = categories
        )
    }

    fun buildRefreshHiddenFilterResult(
        rawModeChannels: List<Channel>,
        applyHiddenCategoryFilter: (List<Channel>) -> List<Channel>,
        buildCategories: (List<Channel>) -> List<Category>
    ): RefreshHiddenFilterResult {
        // Runs the same hidden-category fallback as the render path, starting from the mode
        // channels the caller kept from RenderPlaylistResult.modeChannels.
        val filtered = applyHiddenCategoryFilter(rawModeChannels).ifEmpty { rawModeChannels }
        val categories = buildCategories(filtered)
        return RefreshHiddenFilterResult(
            allChannels = filtered,
            categories = categories
        )
    }

    private fun isAdultText(text: String): Boolean {
        // Padding with spaces makes each check match a whole space-separated word. " adult movies
        // " matches " adult ", but "adultswim" does not, and neither does "adult:" because the
        // colon is not a space.
        val lower = " ${text.lowercase(Locale.ROOT)} "
        return lower.contains(" adult ") ||
            lower.contains(" adults ") ||
            lower.contains(" xxx ") ||
            lower.contains(" 18+ ") ||
            lower.contains(" 18 + ") ||
            lower.contains(" +18 ") ||
            lower.contains(" porno ") ||
            lower.contains(" porn ") ||
            lower.contains(" erotic ") ||
            lower.contains(" sex ")
    }

    private fun isAdultItem(channel: Channel): Boolean {
        // Category and name are joined, so a keyword in either one marks the channel.
        return isAdultText("${channel.category} ${channel.name}")
    }

    // Moves adult items to the end while keeping the relative order of both groups.
    private fun reorderVodAllChannels(channels: List<Channel>): List<Channel> {
        val nonAdult = ArrayList<Channel>(channels.size)
        val adult = ArrayList<Channel>()
        channels.forEach { channel ->
            if (isAdultItem(channel)) {
                adult.add(channel)
            } else {
                nonAdult.add(channel)
            }
        }
        // Adult items end up after all other items, and each group keeps its input order.
        return nonAdult + adult
    }

    fun buildApplyCategoryFilterResult(
        allChannels: List<Channel>,
        selectedCategoryName: String,
        isVodMode: Boolean,
        favoriteUrls: Set<String>,
        recentUrls: List<String>,
        query: String,
        lastLiveUrl: String
    ): ApplyCategoryFilterResult {
        val categoryToken = selectedCategoryName.trim().lowercase(Locale.ROOT)
        // Special tokens are matched after trimming and lowercasing. Any other value keeps
        // channels whose trimmed category equals the trimmed selection, ignoring case.
        val base = when (categoryToken) {
            "__all__", "__add_group__", "all", "tumu", "tümü" -> allChannels
            "favoriler", "favorites", "favori", "__favorite__" ->
                allChannels.filter { favoriteUrls.contains(it.url) }
            "son izlenenler", "recently viewed", "son goruntulenenler", "__recent__" -> {
                // The result follows recentUrls order, not channel order. URLs with no matching
                // channel are dropped, and a URL listed twice appears twice.
                recentUrls.mapNotNull { url -> allChannels.firstOrNull { it.url == url } }
            }
            else -> allChannels.filter { it.category.trim().equals(selectedCategoryName.trim(), ignoreCase = true) }
        }
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Base list count = ${base.size}")
        }

        // Reordering only happens in VOD mode, and it happens before the search, so search results
        // keep the adult-last order.
        val ordered = if (isVodMode) reorderVodAllChannels(base) else base
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Ordered base list count = ${ordered.size}")
        }

        val q = query.trim().lowercase(Locale.ROOT)
        // A blank query keeps the whole list. Otherwise it keeps channels whose lowercased name or
        // category contains the query as a substring.
        val current = if (q.isBlank()) {
            ordered
        } else {
            ordered.filter {
                it.name.lowercase(Locale.ROOT).contains(q) ||
                    it.category.lowercase(Locale.ROOT).contains(q)
            }
        }
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Current channels count = ${current.size}")
        }

        val idx = if (isVodMode) {
            0
        } else {
            // Live mode starts at the last played URL if it is still in the filtered list,
            // otherwise at 0. An empty list also gives 0.
            current.indexOfFirst { it.url == lastLiveUrl }.takeIf { it >= 0 } ?: 0
        }
        if (debugLogs) {
            Log.d("PrideFenPlayer", "Start index = $idx")
        }

        // Both index fields get the same value.
        return ApplyCategoryFilterResult(
            currentChannels = current,
            currentPlayingIndex = idx,
            startIndex = idx
        )
    }
}
