/*
 * Narrows a channel list step by step and builds the matching category list for the Live TV
 * screen. applyModeFilter first picks series, movie or other channels. refreshHiddenFilterData
 * then drops the categories hidden for that mode and passes the survivors to buildCategories for
 * counts. applyCurrentCategoryFilter narrows the list by the selected category and the search
 * query, and finds where playback should start. The only shared state is the hidden-category sets
 * read from SharedPreferences through the context. Every category comparison uses the trimmed
 * name, with a blank name treated as "General".
 */
package com.pridefen.player.ui.livetv

import android.content.Context
import com.pridefen.player.data.ChannelClassifier
import com.pridefen.player.model.Category
import com.pridefen.player.model.Channel

/**
 * Keeps the context only to read the hidden-category preferences.
 */
class LiveTvContentController(
    private val context: Context
) {

    /**
     * Sentinel keys for the pseudo-categories placed ahead of the real groups;
     * normalizeSpecialCategoryKey maps display labels back to these keys.
     */
    companion object {
        private const val CATEGORY_KEY_RECENT = "__recent__"
        private const val CATEGORY_KEY_ALL = "__all__"
        private const val CATEGORY_KEY_FAVORITE = "__favorite__"
        private const val CATEGORY_KEY_ADD_GROUP = "__add_group__"
        private const val DEFAULT_GENERAL_CATEGORY = "General"
    }

    /**
     * The mode match is case-sensitive, so "series" and "movies" must be lowercase; any other
     * value keeps every non-series channel.
     */
    fun applyModeFilter(
        channels: List<Channel>,
        contentMode: String
    ): List<Channel> {
        val filtered = when (contentMode) {
            "series" -> {
                channels.filter { ch ->
                    ChannelClassifier.isSeriesChannel(ch)
                }
            }
            "movies" -> {
                channels.filter { ch ->
                    ChannelClassifier.isMovieChannel(ch)
                }
            }
            else -> {
                channels.filter { ch ->
                    !ChannelClassifier.isSeriesChannel(ch)
                }
            }
        }

        // Fall back to the unfiltered list when nothing matched, except in live mode
        return if (filtered.isEmpty() && !contentMode.equals("live", ignoreCase = true)) {
            channels
        } else {
            filtered
        }
    }

    fun buildCategories(
        channels: List<Channel>,
        isVodMode: Boolean,
        recentUrls: List<String>,
        favoriteUrls: Set<String>
    ): List<Category> {
        // An insertion-ordered map keeps categories in order of first appearance; for example, "
        // News", "" and "News" give News=2 and General=1.
        val categoryCounts = linkedMapOf<String, Int>()

        channels.forEach { channel ->
            val key = normalizeCategoryName(channel.category)
            categoryCounts[key] = (categoryCounts[key] ?: 0) + 1
        }

        // Recent URLs are counted from a list, so a URL that appears twice there counts twice if
        // it matches a channel.
        val allUrls = channels.map { it.url }.toSet()

        val recentCount = recentUrls.count { allUrls.contains(it) }
        val favoriteCount = favoriteUrls.count { allUrls.contains(it) }

        // Live mode puts Add Group first and All third, while VOD mode puts All first and Add
        // Group last; Add Group always carries a count of 0.
        val special = if (!isVodMode) {
            mutableListOf(
                Category(CATEGORY_KEY_ADD_GROUP, 0),
                Category(CATEGORY_KEY_RECENT, recentCount),
                Category(CATEGORY_KEY_ALL, channels.size),
                Category(CATEGORY_KEY_FAVORITE, favoriteCount)
            )
        } else {
            mutableListOf(
                Category(CATEGORY_KEY_ALL, channels.size),
                Category(CATEGORY_KEY_RECENT, recentCount),
                Category(CATEGORY_KEY_FAVORITE, favoriteCount),
                Category(CATEGORY_KEY_ADD_GROUP, 0)
            )
        }

        val normalCategories = mutableListOf<Category>()
        val adultCategories = mutableListOf<Category>()

        // Categories whose name looks adult go after all the others, and each group keeps its
        // first-seen order.
        categoryCounts.forEach { (name, count) ->
            val category = Category(name, count)
            if (isAdultText(name)) {
                adultCategories.add(category)
            } else {
                normalCategories.add(category)
            }
        }

        special.addAll(normalCategories)
        special.addAll(adultCategories)

        return special
    }

    /**
     * Matching is case-insensitive on the normalized name, so a hidden entry "general" also hides
     * channels with a blank category; an empty hidden set returns the input list itself.
     */
    fun applyHiddenCategoryFilter(
        input: List<Channel>,
        contentMode: String
    ): List<Channel> {
        val hidden = hiddenCategorySet(contentMode)
        if (hidden.isEmpty()) return input

        return input.filter { channel ->
            val cat = normalizeCategoryName(channel.category).lowercase()
            cat !in hidden
        }
    }

    fun refreshHiddenFilterData(
        rawModeChannels: List<Channel>,
        contentMode: String,
        favoriteUrls: Set<String>,
        recentUrls: List<String>,
        isVodMode: Boolean
    ): Pair<List<Channel>, List<Category>> {
        // If hiding would remove every channel, the whole mode list is kept, and the category
        // counts are built from whichever list survives.
        val filteredChannels = applyHiddenCategoryFilter(
            input = rawModeChannels,
            contentMode = contentMode
        ).let { filtered ->
            if (filtered.isEmpty() && rawModeChannels.isNotEmpty()) rawModeChannels else filtered
        }

        val categories = buildCategories(
            channels = filteredChannels,
            isVodMode = isVodMode,
            recentUrls = recentUrls,
            favoriteUrls = favoriteUrls
        )

        return filteredChannels to categories
    }

    fun applyCurrentCategoryFilter(
        allChannels: List<Channel>,
        selectedCategoryName: String,
        isVodMode: Boolean,
        favoriteUrls: Set<String>,
        recentUrls: List<String>,
        query: String,
        lastLiveUrl: String
    ): CategoryFilterResult {
        // Localized labels resolve to sentinel keys here; any other name comes back trimmed with
        // its case unchanged.
        val normalizedKey = normalizeSpecialCategoryKey(selectedCategoryName)

        var channels = when (normalizedKey) {
            CATEGORY_KEY_ADD_GROUP -> {
                allChannels
            }

            CATEGORY_KEY_RECENT -> {
                // Keeps the order of recentUrls, drops URLs with no matching channel, and takes
                // the first channel when several share a URL.
                val recentChannels = recentUrls.mapNotNull { url ->
                    allChannels.firstOrNull { ch -> ch.url == url }
                }
                // Live mode falls back to all channels when nothing matches; VOD mode returns the
                // empty list.
                if (!isVodMode && recentChannels.isEmpty()) allChannels else recentChannels
            }

            CATEGORY_KEY_FAVORITE -> {
                val favoriteChannels = allChannels.filter { ch ->
                    favoriteUrls.contains(ch.url)
                }
                if (!isVodMode && favoriteChannels.isEmpty()) allChannels else favoriteChannels
            }

            CATEGORY_KEY_ALL -> {
                if (isVodMode) {
                    reorderVodAllChannels(allChannels)
                } else {
                    allChannels
                }
            }

            else -> {
                // Selecting "General" matches channels whose category is blank, because both sides
                // go through normalizeCategoryName.
                val selected = selectedCategoryName.trim()
                val categoryChannels = allChannels.filter { ch ->
                    normalizeCategoryName(ch.category).equals(selected, ignoreCase = true)
                }
                if (isVodMode || categoryChannels.isNotEmpty()) {
                    categoryChannels
                } else {
                    allChannels
                }
            }
        }

        // The query matches as a case-insensitive substring of the channel name or its normalized
        // category.
        val normalizedQuery = query.trim().lowercase()
        if (normalizedQuery.isNotBlank()) {
            channels = channels.filter { channel ->
                channel.name.lowercase().contains(normalizedQuery) ||
                    normalizeCategoryName(channel.category).lowercase().contains(normalizedQuery)
            }
        }

        // In live mode the result is empty only when allChannels is empty.
        val finalChannels = if (!isVodMode && channels.isEmpty()) {
            allChannels
        } else {
            channels
        }

        // A missing lastLiveUrl gives -1, which becomes 0; both index fields of the result receive
        // this same value.
        val startIndex = if (isVodMode) {
            0
        } else {
            finalChannels.indexOfFirst { channel ->
                channel.url == lastLiveUrl
            }.coerceAtLeast(0)
        }

        return CategoryFilterResult(
            currentChannels = finalChannels,
            currentPlayingIndex = startIndex,
            startIndex = startIndex
        )
    }

    /**
     * Channels whose category, or whose combined category and name, looks adult move to the end;
     * both parts keep their original order.
     */
    private fun reorderVodAllChannels(allChannels: List<Channel>): List<Channel> {
        val normal = allChannels.filter { channel ->
            !isAdultItem(channel) && !isAdultText(channel.category)
        }
        val adult = allChannels.filter { channel ->
            isAdultItem(channel) || isAdultText(channel.category)
        }
        return normal + adult
    }

    private fun isAdultItem(channel: Channel): Boolean {
        val all = "${channel.category} ${channel.name}".lowercase()
        return isAdultText(all)
    }

    /**
     * These are plain substring checks, so "adult" also matches longer words, while "sex" matches
     * only as a separate word; for example, "Sex Drama" matches but "Sussex" does not.
     */
    private fun isAdultText(text: String): Boolean {
        val t = text.lowercase()
        return t.contains("adult") ||
            t.contains("adults") ||
            t.contains("xxx") ||
            t.contains("18+") ||
            t.contains("18 +") ||
            t.contains("+18") ||
            t.contains("porno") ||
            t.contains("porn") ||
            t.contains("erotic") ||
            t.contains(" sex ") ||
            t.startsWith("sex ") ||
            t.endsWith(" sex")
    }

    private fun normalizeCategoryName(value: String): String {
        val clean = value.trim()
        return if (clean.isEmpty()) DEFAULT_GENERAL_CATEGORY else clean
    }

    // Maps localized labels of the special categories back to their internal keys
    private fun normalizeSpecialCategoryKey(value: String): String {
        val clean = value.trim()
        val lower = clean.lowercase()

        return when {
            lower == CATEGORY_KEY_ADD_GROUP.lowercase() ||
                lower == "+ add group" ||
                lower == "+ grup ekle" -> {
                CATEGORY_KEY_ADD_GROUP
            }

            lower == CATEGORY_KEY_RECENT.lowercase() ||
                lower == "recently viewed" ||
                lower == "son izlenenler" ||
                lower == "son goruntulenenler" ||
                lower == "recent bekeken" -> {
                CATEGORY_KEY_RECENT
            }

            lower == CATEGORY_KEY_ALL.lowercase() ||
                lower == "all" ||
                lower == "tümü" ||
                lower == "tumu" ||
                lower == "alles" -> {
                CATEGORY_KEY_ALL
            }

            lower == CATEGORY_KEY_FAVORITE.lowercase() ||
                lower == "favorites" ||
                lower == "favoriler" ||
                lower == "favori" ||
                lower == "favoriten" -> {
                CATEGORY_KEY_FAVORITE
            }

            else -> clean
        }
    }

    private fun hiddenCategorySet(contentMode: String): Set<String> {
        // The set is read fresh on every call, and a null result becomes empty; entries are
        // trimmed and lowercased, and blank ones are dropped.
        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val key = hiddenKeyForCurrentMode(contentMode)
        return (prefs.getStringSet(key, emptySet()) ?: emptySet())
            .map { it.trim().lowercase() }
            .filter { it.isNotBlank() }
            .toSet()
    }

    private fun hiddenKeyForCurrentMode(contentMode: String): String {
        // Any mode other than "movies" or "series" uses the live key.
        return when (contentMode) {
            "movies" -> "hidden_vod_categories"
            "series" -> "hidden_series_categories"
            else -> "hidden_live_categories"
        }
    }

    /**
     * Carries the final channel list together with the start position, which is stored twice.
     */
    data class CategoryFilterResult(
        val currentChannels: List<Channel>,
        val currentPlayingIndex: Int,
        val startIndex: Int
    )
}
