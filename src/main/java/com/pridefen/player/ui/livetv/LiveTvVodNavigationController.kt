/*
 * Drives the movie and series browsing screens by switching which views are visible and reporting
 * each move through caller-supplied callbacks. The class keeps no navigation state of its own: the
 * selected channel, last-opened detail channel, current series result and screen state live with
 * the caller, who passes them in and receives updates through the onXChanged lambdas. Loading
 * detail, loading episodes and stopping playback are handed to LiveTvVodController, and its
 * completion lambdas run updateBackButtons. The usual path is grid, detail, episodes, player, and
 * back again through the hide and stop methods.
 */
package com.pridefen.player.ui.livetv

import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import com.pridefen.player.data.PlaylistRepository
import com.pridefen.player.model.Channel
import com.pridefen.player.ui.livetv.adapter.EpisodeListAdapter
import com.pridefen.player.ui.livetv.adapter.SeasonListAdapter

class LiveTvVodNavigationController(
    private val views: LiveTvViews,
    private val vodController: LiveTvVodController
) {
    /**
     * The four screens this controller moves between; each method reports the new value through
     * onVodScreenStateChanged before it changes any views.
     */
    enum class VodScreenState {
        GRID,
        DETAIL,
        EPISODES,
        PLAYER
    }

    /**
     * Overlay mode hides the left pane and the top nav bar so detail, episodes or player fill the
     * area; showNormalBrowserMode restores exactly these two views.
     */
    fun showVodOverlayMode() {
        views.leftPane.visibility = View.GONE // Hide entire left pane
        views.topNavBar.visibility = View.GONE
    }

    fun showNormalBrowserMode() {
        views.leftPane.visibility = View.VISIBLE
        views.topNavBar.visibility = View.VISIBLE
    }

    /**
     * The callbacks fire first, so the caller's state already reads DETAIL when vodController
     * starts; movie-detail UI and back buttons are updated only inside the lambda given to
     * vodController.showVodDetail, whenever that controller invokes it.
     */
    fun showVodDetail(
        channel: Channel,
        favoriteUrls: Set<String>,
        playlistRepository: PlaylistRepository,
        playlistUrl: String,
        onSelectedVodChannelChanged: (Channel) -> Unit,
        onLastOpenedVodDetailChannelChanged: (Channel?) -> Unit,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        applyMovieDetailUiIfNeeded: (Channel) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        onSelectedVodChannelChanged(channel)
        onLastOpenedVodDetailChannelChanged(channel)
        onVodScreenStateChanged(VodScreenState.DETAIL)
        
        showVodOverlayMode()
        views.vodTopBar?.visibility = View.GONE
        
        vodController.showVodDetail(
            channel,
            favoriteUrls,
            playlistRepository,
            playlistUrl
        ) {
            applyMovieDetailUiIfNeeded(channel)
            updateBackButtons()
        }
    }

    /**
     * Mirror of showVodDetail: clears both channel selections to null, returns to GRID and
     * restores the left pane, nav bar and vodTopBar.
     */
    fun hideVodDetail(
        onSelectedVodChannelChanged: (Channel?) -> Unit,
        onLastOpenedVodDetailChannelChanged: (Channel?) -> Unit,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        onSelectedVodChannelChanged(null)
        onLastOpenedVodDetailChannelChanged(null)
        onVodScreenStateChanged(VodScreenState.GRID)
        
        showNormalBrowserMode()
        views.vodTopBar?.visibility = View.VISIBLE
        
        vodController.hideVodDetail {
            updateBackButtons()
        }
    }

    fun showSeriesEpisodes(
        channel: Channel,
        playlistRepository: PlaylistRepository,
        seasonAdapter: SeasonListAdapter,
        episodeAdapter: EpisodeListAdapter,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        onCurrentSeriesEpisodesResultChanged: (LiveTvVodController.SeriesEpisodesResult?) -> Unit,
        onSelectedSeasonNumberChanged: (Int?) -> Unit,
        renderSelectedSeason: (Int) -> Unit,
        updateBackButtons: () -> Unit,
        toast: (String) -> Unit
    ) {
        // The buffer spinner shows before loading starts, and success and error both hide it
        // again. The state switches to EPISODES only once episodes arrive, so a failed load keeps
        // the screen it was opened from.
        views.progressBuffer.visibility = View.VISIBLE
        
        showVodOverlayMode()
        views.vodTopBar?.visibility = View.GONE
        
        // onResult switches to EPISODES, hides detail, player and grid, and fills the season list;
        // onError only hides the spinner and shows the error text as a toast.
        vodController.loadSeriesEpisodes(
            channel = channel,
            playlistRepository = playlistRepository,
            onResult = { result ->
                onVodScreenStateChanged(VodScreenState.EPISODES)
                views.progressBuffer.visibility = View.GONE
                onCurrentSeriesEpisodesResultChanged(result)
                
                views.vodDetailContainer?.visibility = View.GONE
                
                views.playerView.visibility = View.GONE
                views.recyclerVodGrid.visibility = View.GONE
                views.seriesEpisodesContainer?.visibility = View.VISIBLE
                views.vodTopBar?.visibility = View.GONE
                
                seasonAdapter.submit(result.seasons)
                val firstSeason = result.seasons.firstOrNull()?.seasonNumber
                if (firstSeason != null) {
                    // For seasons [2, 3], season 2 is stored, highlighted in the adapter and
                    // rendered.
                    onSelectedSeasonNumberChanged(firstSeason)
                    seasonAdapter.setSelectedSeason(firstSeason)
                    renderSelectedSeason(firstSeason)
                } else {
                    // With no seasons, no season number is reported and the episode list is given
                    // an empty list.
                    episodeAdapter.submit(emptyList())
                    views.txtEpisodesHeader?.text = "Bolumler"
                }
                updateBackButtons()
            },
            onError = { error ->
                views.progressBuffer.visibility = View.GONE
                toast(error)
            }
        )
    }

    /**
     * Header is "<name> - Season <n>" and episodes come from episodesBySeason[n]; for a channel
     * "Show" and season 2 the header reads "Show - Season 2". A null channel gives " - Season 2",
     * and a null result or missing season key gives an empty episode list.
     */
    fun renderSelectedSeason(
        seasonNumber: Int,
        selectedVodChannel: Channel?,
        currentSeriesEpisodesResult: LiveTvVodController.SeriesEpisodesResult?,
        episodeAdapter: EpisodeListAdapter
    ) {
        val title = selectedVodChannel?.name.orEmpty()
        views.txtEpisodesHeader?.text = "$title - Season $seasonNumber"
        val episodes = currentSeriesEpisodesResult?.episodesBySeason?.get(seasonNumber).orEmpty()
        episodeAdapter.submit(episodes)
    }

    /**
     * Goes back from episodes to detail without reloading anything; the header and movie-detail UI
     * are reset only when a channel is selected, while back buttons update either way.
     */
    fun hideSeriesEpisodes(
        selectedVodChannel: Channel?,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        applyMovieDetailUiIfNeeded: (Channel) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        onVodScreenStateChanged(VodScreenState.DETAIL)

        views.seriesEpisodesContainer?.visibility = View.GONE
        views.vodDetailContainer?.visibility = View.VISIBLE
        views.vodTopBar?.visibility = View.GONE
        
        showVodOverlayMode()

        selectedVodChannel?.let {
            views.txtEpisodesHeader?.text = it.name
            applyMovieDetailUiIfNeeded(it)
        }
        updateBackButtons()
    }

    /**
     * Unlike hideVodDetail, restoring the browser layout uses the caller's lambda rather than the
     * member function, and channel selections are left as they are.
     */
    fun stopVodPlayback(
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        showNormalBrowserMode: () -> Unit,
        updateBackButtons: () -> Unit
    ) {
        onVodScreenStateChanged(VodScreenState.GRID)
        
        showNormalBrowserMode()
        views.vodTopBar?.visibility = View.VISIBLE

        vodController.stopVodPlayback {
            updateBackButtons()
        }
    }

    /**
     * Stops the player, then picks the screen to return to in this order: movies mode with a
     * detail channel goes to DETAIL; series mode with the episodes container hidden goes to
     * EPISODES if a result is cached, else DETAIL if a channel is selected; anything else goes to
     * GRID. The overlay and browser-mode parameters shadow the member functions, so the caller's
     * versions run here.
     */
    fun stopVodPlaybackToPreviousVodScreen(
        player: ExoPlayer,
        contentMode: String,
        currentSeriesEpisodesResult: LiveTvVodController.SeriesEpisodesResult?,
        selectedVodChannel: Channel?,
        lastOpenedVodDetailChannel: Channel?,
        onSelectedVodChannelChanged: (Channel?) -> Unit,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        showVodOverlayMode: () -> Unit,
        showNormalBrowserMode: () -> Unit,
        applyMovieDetailUiIfNeeded: (Channel) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        player.stop()
        views.progressBuffer.visibility = View.GONE
        views.playerView.visibility = View.GONE

        if (contentMode == "movies") {
            // The last-opened detail channel wins over the selected one, and it is written back as
            // the selection.
            val detailChannel = lastOpenedVodDetailChannel ?: selectedVodChannel
            if (detailChannel != null) {
                onSelectedVodChannelChanged(detailChannel)
                onVodScreenStateChanged(VodScreenState.DETAIL)
                
                views.recyclerVodGrid.visibility = View.GONE
                views.seriesEpisodesContainer?.visibility = View.GONE
                
                views.vodDetailContainer?.visibility = View.VISIBLE
                views.vodTopBar?.visibility = View.GONE
                showVodOverlayMode()
                applyMovieDetailUiIfNeeded(detailChannel)
                updateBackButtons()
                return
            }
        }

        // If seriesEpisodesContainer is null, the safe call yields null, the comparison is false
        // and control falls through to the grid.
        if (contentMode == "series" && views.seriesEpisodesContainer?.visibility == View.GONE) {
            if (currentSeriesEpisodesResult != null) {
                onVodScreenStateChanged(VodScreenState.EPISODES)
                
                views.recyclerVodGrid.visibility = View.GONE
                views.seriesEpisodesContainer?.visibility = View.VISIBLE
                views.vodDetailContainer?.visibility = View.GONE
                views.vodTopBar?.visibility = View.GONE
                showVodOverlayMode()
                updateBackButtons()
                return
            }
            
            // This branch shows the detail view without calling applyMovieDetailUiIfNeeded, unlike
            // the movies branch.
            if (selectedVodChannel != null) {
                onVodScreenStateChanged(VodScreenState.DETAIL)
                
                views.recyclerVodGrid.visibility = View.GONE
                views.seriesEpisodesContainer?.visibility = View.GONE
                views.vodDetailContainer?.visibility = View.VISIBLE
                views.vodTopBar?.visibility = View.GONE
                showVodOverlayMode()
                updateBackButtons()
                return
            }
        }

        // Otherwise fall back to the grid
        onVodScreenStateChanged(VodScreenState.GRID)

        showNormalBrowserMode()
        
        views.seriesEpisodesContainer?.visibility = View.GONE
        views.vodDetailContainer?.visibility = View.GONE
        views.recyclerVodGrid.visibility = View.VISIBLE
        
        views.vodTopBar?.visibility = View.VISIBLE

        updateBackButtons()
    }

    /**
     * Stores the channel as both selected and last-opened detail, which is what lets
     * stopVodPlaybackToPreviousVodScreen return to this detail in movies mode.
     */
    fun playMovieDirectFromDetail(
        channel: Channel,
        onSelectedVodChannelChanged: (Channel?) -> Unit,
        onLastOpenedVodDetailChannelChanged: (Channel?) -> Unit,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        showNowPlaying: (String) -> Unit,
        playChannel: (Channel) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        onSelectedVodChannelChanged(channel)
        onLastOpenedVodDetailChannelChanged(channel)
        showVodPlayer(channel, onVodScreenStateChanged, showNowPlaying, playChannel, updateBackButtons)
    }

    /**
     * Leaves both channel selections untouched, so returning from playback depends on whatever
     * state was set earlier.
     */
    fun playEpisodeFromGrid(
        channel: Channel,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        showNowPlaying: (String) -> Unit,
        playChannel: (Channel) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        showVodPlayer(channel, onVodScreenStateChanged, showNowPlaying, playChannel, updateBackButtons)
    }

    /**
     * Order is state, then views with the buffer spinner shown, then the now-playing title, then
     * playback, then back buttons.
     */
    private fun showVodPlayer(
        channel: Channel,
        onVodScreenStateChanged: (VodScreenState) -> Unit,
        showNowPlaying: (String) -> Unit,
        playChannel: (Channel) -> Unit,
        updateBackButtons: () -> Unit
    ) {
        onVodScreenStateChanged(VodScreenState.PLAYER)
        showVodOverlayMode()
        
        views.vodDetailContainer?.visibility = View.GONE
        views.seriesEpisodesContainer?.visibility = View.GONE
        views.recyclerVodGrid.visibility = View.GONE
        views.playerView.visibility = View.VISIBLE
        views.progressBuffer.visibility = View.VISIBLE
        views.vodTopBar?.visibility = View.GONE
        
        showNowPlaying(channel.name)
        playChannel(channel)
        updateBackButtons()
    }
}
