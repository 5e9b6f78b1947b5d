/*
 * Steers D-pad focus between the categories, the channel list, the VOD grid, the video area and
 * the top tabs, only while the device is in television UI mode. setupFocusGraph sets fixed
 * next-focus ids. handleKey takes key-down events, handles the moves those ids can't express, and
 * returns true when it consumed the key. The mode from getContentMode decides whether the channel
 * list or the VOD grid lies to the right of the categories.
 */
package com.pridefen.player.ui.livetv

import android.app.Activity
import android.content.res.Configuration
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pridefen.player.R

class LiveTvTvFocusController(
    private val activity: Activity,
    private val views: LiveTvViews,
    private val getContentMode: () -> String
) {

    /**
     * Set only by handleKey while focus is in the channel list and read by handleLeft; it may
     * refer to a row that has since been recycled.
     */
    private var lastChannelFocusedView: View? = null

    private fun isTv(): Boolean {
        return (activity.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION
    }

    fun setupFocusGraph() {
        if (!isTv()) return

        listOf(
            activity.findViewById<View>(R.id.tabHome),
            activity.findViewById<View>(R.id.tabLive),
            activity.findViewById<View>(R.id.tabMovies),
            activity.findViewById<View>(R.id.tabSeries),
            activity.findViewById<View>(R.id.searchBoxTop)
        ).forEach {
            // Focusable for the D-pad but not in touch mode; views that are not found are skipped.
            it?.isFocusable = true
            it?.isFocusableInTouchMode = false
            it?.isClickable = true
        }

        // The mode is read once here, so this target follows a mode change only when
        // setupFocusGraph is called again.
        views.recyclerCategories.nextFocusRightId =
            if (getContentMode() == "live") views.recyclerChannels.id else views.recyclerVodGrid.id

        views.recyclerChannels.nextFocusLeftId = views.recyclerCategories.id
        views.recyclerChannels.nextFocusRightId = R.id.videoContainer

        views.recyclerVodGrid.nextFocusLeftId = views.recyclerCategories.id

        views.playerView.isFocusable = true
        views.playerView.isFocusableInTouchMode = false
        views.playerView.nextFocusLeftId = views.recyclerChannels.id
    }

    /**
     * Returns false outside TV mode, for key-up events and for any key other than the four arrows,
     * which leaves them to default handling.
     */
    fun handleKey(event: KeyEvent): Boolean {

        Log.d("TVFOCUS", "KEY=${event.keyCode}, action=${event.action}")
        if (!isTv()) return false

        // sadece ACTION_DOWN
        if (event.action != KeyEvent.ACTION_DOWN) return false

        val currentFocus = activity.currentFocus

        // 🔥 channel focus hafızası (SADECE KEY flow sırasında)
        if (currentFocus != null && isInside(currentFocus, views.recyclerChannels)) {
            lastChannelFocusedView = currentFocus
        }

        return when (event.keyCode) {

            KeyEvent.KEYCODE_DPAD_LEFT -> handleLeft()
            KeyEvent.KEYCODE_DPAD_RIGHT -> handleRight()
            KeyEvent.KEYCODE_DPAD_UP -> handleUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> handleDown()

            else -> false
        }
    }

    /**
     * Up moves from the first category row to the home tab container, from grid positions 0 to 4
     * to the sort button, and from the video area to the tab matching the mode. Other cases return
     * false.
     */
    private fun handleUp(): Boolean {
        val currentFocus = activity.currentFocus ?: return false

        if (isInside(currentFocus, views.recyclerCategories)) {
            val position = views.recyclerCategories.getChildAdapterPosition(currentFocus)
            if (position == 0) {
                activity.findViewById<View>(R.id.tabHomeContainer)?.requestFocus()
                // True is returned even when the target view is not found and nothing takes focus;
                // the same holds for the other targets here.
                return true
            }
            return false
        }

        if (isInside(currentFocus, views.recyclerVodGrid)) {
            val position = views.recyclerVodGrid.getChildAdapterPosition(currentFocus)

            if (position in 0..4) {
                activity.findViewById<View>(R.id.btnSortVod)?.requestFocus()
                return true
            }
            return false
        }

        if (currentFocus.id == R.id.videoContainer) {
            val tabId = when (getContentMode()) {
                "movies" -> R.id.tabMovies
                "series" -> R.id.tabSeries
                else -> R.id.tabLive
            }
            activity.findViewById<View>(tabId)?.requestFocus()
            return true
        }

        return false
    }

    private fun handleLeft(): Boolean {
        val currentFocus = activity.currentFocus ?: return false

        if (currentFocus.id == R.id.videoContainer) {

            val lastView = lastChannelFocusedView
            // A recycled, detached or hidden row is skipped and the list in use gets focus instead:
            // the channel list in live mode, the VOD grid otherwise.
            if (lastView != null && lastView.isShown) {
                lastView.requestFocus()
            } else {
                (if (getContentMode() == "live") views.recyclerChannels else views.recyclerVodGrid).requestFocus()
            }

            return true
        }

        return false
    }

    private fun handleDown(): Boolean {
        val currentFocus = activity.currentFocus ?: return false

        if (currentFocus.id == R.id.videoContainer) {
            activity.findViewById<View>(R.id.btnCatchup)?.requestFocus()
            return true
        }

        return false
    }

    private fun handleRight(): Boolean {
        val currentFocus = activity.currentFocus ?: return false

        if (isInside(currentFocus, views.recyclerCategories)) {
            // getChildAt(0) is the first laid-out row, which is not necessarily adapter position 0
            // once the list has scrolled. An empty list falls through to false.
            val target = if (getContentMode() == "live") views.recyclerChannels else views.recyclerVodGrid
            target.getChildAt(0)?.let {
                it.requestFocus()
                return true
            }
        }
        return false
    }

    /**
     * Walks up the parent chain, so a view counts as inside when it is the list itself or any
     * descendant. The walk stops at the first parent that is not a View.
     */
    private fun isInside(child: View?, parent: RecyclerView?): Boolean {
        var current: View? = child
        while (current != null) {
            if (current == parent) return true
            current = current.parent as? View
        }
        return false
    }
}
