package com.pridefen.player.ui.livetv

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.pridefen.player.R
import com.pridefen.player.adapter.CategoryAdapter
import com.pridefen.player.adapter.ChannelAdapter

/**
 * Wires layout managers and D-pad focus routes between the tabs, the category list, the channel
 * list or VOD grid, and the video container.
 */
class LiveTvSetupController(
    private val activity: Activity,
    private val views: LiveTvViews
) {
    fun setupRecyclerViews(isVodMode: Boolean) {
        views.recyclerCategories.layoutManager = LinearLayoutManager(activity)
        views.recyclerChannels.layoutManager = LinearLayoutManager(activity)
        // The VOD grid shows five columns per row.
        views.recyclerVodGrid.layoutManager = GridLayoutManager(activity, 5)

        // The tabs may be absent from the layout, so every use below tolerates null and falls back
        // to View.NO_ID.
        val tabLive = activity.findViewById<View>(R.id.tabLive)
        val tabMovies = activity.findViewById<View>(R.id.tabMovies)
        val tabSeries = activity.findViewById<View>(R.id.tabSeries)
        tabLive?.nextFocusDownId = views.recyclerChannels.id
        tabMovies?.nextFocusDownId = views.recyclerVodGrid.id
        tabSeries?.nextFocusDownId = views.recyclerVodGrid.id

        // Only one of the channel list and the VOD grid gets the adapter, so Right from categories
        // must go to the one in use.
        val nextContentId = if (isVodMode) views.recyclerVodGrid.id else views.recyclerChannels.id
        views.recyclerCategories.nextFocusRightId = nextContentId
        views.recyclerCategories.nextFocusUpId = tabLive?.id ?: View.NO_ID

        views.recyclerChannels.nextFocusLeftId = views.recyclerCategories.id
        views.recyclerChannels.nextFocusRightId = R.id.videoContainer
        views.recyclerChannels.nextFocusUpId = tabLive?.id ?: View.NO_ID

        views.recyclerVodGrid.nextFocusLeftId = views.recyclerCategories.id
        views.recyclerVodGrid.nextFocusUpId = if (isVodMode) tabMovies?.id ?: View.NO_ID else tabLive?.id ?: View.NO_ID

        // The player takes focus from the D-pad but not from a touch, so tapping it doesn't pull
        // focus off the lists.
        views.playerView.isFocusable = true
        views.playerView.isFocusableInTouchMode = false
        activity.findViewById<View>(R.id.videoContainer)?.apply {
            nextFocusLeftId = nextContentId
            nextFocusUpId = tabLive?.id ?: View.NO_ID
        }
    }

    fun setupAdapters(isVodMode: Boolean, channelAdapter: ChannelAdapter) {
        // The same adapter drives either the grid or the channel list, never both.
        if (isVodMode) views.recyclerVodGrid.adapter = channelAdapter else views.recyclerChannels.adapter = channelAdapter
        // Categories start empty with a no-op click handler.
        views.recyclerCategories.adapter = CategoryAdapter(emptyList()) {  }
    }

    fun setupFocus(isVodMode: Boolean) {
        activity.findViewById<View>(R.id.videoContainer)?.apply {
            isFocusable = true
        }
        views.playerView.isFocusableInTouchMode = false
        // The player's own child views can never take focus, so D-pad focus stays on the player
        // itself.
        views.playerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }
}
