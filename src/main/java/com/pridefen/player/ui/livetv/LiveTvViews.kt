/*
 * Collects the views of one Activity layout into a single holder so the Live TV screen code can
 * reach them as properties instead of repeating id lookups. The companion bind does every lookup
 * once and passes each result straight into the constructor, so the holder mirrors the hierarchy
 * the Activity shows at that moment. Non-null properties must exist in that layout, while nullable
 * ones may be absent and then read as null, which callers handle with safe calls. The one call
 * order the code needs is that bind runs after the Activity's content view is set.
 */
package com.pridefen.player.ui.livetv

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.pridefen.player.R

/**
 * Holds only view references and no other state. The twelve properties from playerView through
 * etSearch are typed non-null, and every later one is nullable, so the same holder also fits
 * layouts that leave those regions out. The blank-line groups follow screen regions: the player
 * surface, the browsing panes and search box, back buttons, overlay transport buttons, the VOD
 * detail and series episode panels, the channel info and action bars, the VOD sort bar, and the
 * full player controls with their track-selection and info overlays. The properties
 * txtChannelTitleBottom and btnCatchupBottom are bound to the ids txtChannelTitle and btnCatchup.
 */
data class LiveTvViews(
    val playerView: PlayerView,
    val progressBuffer: ProgressBar,
    val txtNowPlaying: TextView,
    val bottomLiveInfoBar: LinearLayout,

    val playerContainer: LinearLayout,
    val txtResolution: TextView,

    val topNavBar: View,
    val leftPane: View,
    val recyclerCategories: RecyclerView,
    val recyclerChannels: RecyclerView,
    val recyclerVodGrid: RecyclerView,
    val etSearch: EditText,

    val btnBackTop: ImageView?,
    val btnBackDetail: ImageView?,
    val btnBackPlayer: ImageView?,

    val btnPrevChannelOverlay: ImageView?,
    val btnRewindOverlay: ImageView?,
    val btnPlayPauseOverlay: ImageView?,
    val btnForwardOverlay: ImageView?,
    val btnNextChannelOverlay: ImageView?,
    val btnVolumeOverlay: ImageView?,
    val btnSubtitleOverlay: ImageView?,

    val vodDetailContainer: FrameLayout?,
    val imgDetailBackdrop: ImageView?,
    val imgDetailPoster: ImageView?,
    val txtDetailTitle: TextView?,
    val txtDetailMeta: TextView?,
    val txtDetailCast: TextView?,
    val txtDetailRating: TextView?,
    val txtDetailAdded: TextView?,
    val txtDetailDesc: TextView?,
    val btnDetailTrailer: TextView?,
    val btnDetailPlay: TextView?,
    val btnDetailFavorite: TextView?,
    val seriesEpisodesContainer: LinearLayout?,
    val btnBackEpisodes: ImageView?,
    val recyclerSeasons: RecyclerView?,
    val recyclerEpisodes: RecyclerView?,
    val txtEpisodesHeader: TextView?,
    val txtChannelTitleBottom: TextView?,
    val channelInfoBar: LinearLayout?,
    val channelActionBar: LinearLayout?,
    val txtCurrentProgram: TextView?,
    val txtRemainingTime: TextView?,
    val txtNextProgram: TextView?,
    val programProgress: ProgressBar?,
    val btnCatchupBottom: View?,
    val btnFavBottom: View?,
    val btnSearchBottom: View?,

    val vodTopBar: LinearLayout?,
    val btnSortVod: TextView?,

    val playerControlsRoot: View?,
    val txtPlayerTitle: TextView?,
    val btnPlayerBack: ImageView?,
    val btnPlayerInfo: ImageView?,
    val btnPlayerFavorite: ImageView?,
    val btnPlayerPlayPause: ImageView?,
    val btnPlayerRewind: ImageView?,
    val btnPlayerForward: ImageView?,
    val btnPlayerSubtitle: ImageView?,
    val btnPlayerAudioTrack: ImageView?,
    val btnPlayerFullscreen: ImageView?,
    val btnPlayerQuality: ImageView?,
    val seekPlayerProgress: SeekBar?,
    val txtPlayerCurrentTime: TextView?,
    val txtPlayerDuration: TextView?,
    val playerSelectionOverlay: FrameLayout?,
    val playerSelectionPanel: LinearLayout?,
    val playerSelectionOutsideCloseArea: View?,
    val txtSelectionTitle: TextView?,
    val btnAudioTrack: TextView?,
    val btnSubtitleTrack: TextView?,
    val trackListContainer: LinearLayout?,
    val playerInfoOverlay: FrameLayout?,
    val playerInfoPanel: LinearLayout?,
    val imgPlayerInfoPoster: ImageView?,
    val txtPlayerInfoTitle: TextView?,
    val txtPlayerInfoDescription: TextView?,
    val txtPlayerInfoMeta: TextView?
) {
    // Placing bind in the companion lets callers write LiveTvViews.bind(activity) with no instance
    // at hand. The object keeps nothing between calls, so each call repeats all lookups and
    // returns a new, independent holder.
    companion object {
        /**
         * Each findViewById call infers its view type from the matching constructor parameter, so
         * no casts are written. For the twelve non-null parameters Kotlin null-checks the result,
         * so an id missing from the current layout makes bind throw NullPointerException instead
         * of returning a partial holder. For nullable parameters a missing id yields null, and a
         * found view whose class does not fit the declared type fails with ClassCastException.
         * Calling bind before setContentView therefore throws. After a later setContentView a new
         * bind is needed, since an older holder still points to the replaced views.
         */
        fun bind(activity: Activity) = LiveTvViews(
            playerView = activity.findViewById(R.id.playerView),
            progressBuffer = activity.findViewById(R.id.progressBuffer),
            txtNowPlaying = activity.findViewById(R.id.txtNowPlaying),
            bottomLiveInfoBar = activity.findViewById(R.id.bottomLiveInfoBar),

            playerContainer = activity.findViewById(R.id.playerContainer),
            txtResolution = activity.findViewById(R.id.txtResolution),

            topNavBar = activity.findViewById(R.id.topNavBar),
            leftPane = activity.findViewById(R.id.leftPane),
            recyclerCategories = activity.findViewById(R.id.recyclerCategories),
            recyclerChannels = activity.findViewById(R.id.recyclerChannels),
            recyclerVodGrid = activity.findViewById(R.id.recyclerVodGrid),
            etSearch = activity.findViewById(R.id.etSearch),

            btnBackTop = activity.findViewById(R.id.btnBackTop),
            btnBackDetail = activity.findViewById(R.id.btnBackDetail),
            btnBackPlayer = activity.findViewById(R.id.btnBackPlayer),

            btnPrevChannelOverlay = activity.findViewById(R.id.btnPrevChannelOverlay),
            btnRewindOverlay = activity.findViewById(R.id.btnRewindOverlay),
            btnPlayPauseOverlay = activity.findViewById(R.id.btnPlayPauseOverlay),
            btnForwardOverlay = activity.findViewById(R.id.btnForwardOverlay),
            btnNextChannelOverlay = activity.findViewById(R.id.btnNextChannelOverlay),
            btnVolumeOverlay = activity.findViewById(R.id.btnVolumeOverlay),
            btnSubtitleOverlay = activity.findViewById(R.id.btnSubtitleOverlay),

            vodDetailContainer = activity.findViewById(R.id.vodDetailContainer),
            imgDetailBackdrop = activity.findViewById(R.id.imgDetailBackdrop),
            imgDetailPoster = activity.findViewById(R.id.imgDetailPoster),
            txtDetailTitle = activity.findViewById(R.id.txtDetailTitle),
            txtDetailMeta = activity.findViewById(R.id.txtDetailMeta),
            txtDetailCast = activity.findViewById(R.id.txtDetailCast),
            txtDetailRating = activity.findViewById(R.id.txtDetailRating),
            txtDetailAdded = activity.findViewById(R.id.txtDetailAdded),
            txtDetailDesc = activity.findViewById(R.id.txtDetailDesc),
            btnDetailTrailer = activity.findViewById(R.id.btnDetailTrailer),
            btnDetailPlay = activity.findViewById(R.id.btnDetailPlay),
            btnDetailFavorite = activity.findViewById(R.id.btnDetailFavorite),
            seriesEpisodesContainer = activity.findViewById(R.id.seriesEpisodesContainer),
            btnBackEpisodes = activity.findViewById(R.id.btnBackEpisodes),
            recyclerSeasons = activity.findViewById(R.id.recyclerSeasons),
            recyclerEpisodes = activity.findViewById(R.id.recyclerEpisodes),
            txtEpisodesHeader = activity.findViewById(R.id.txtEpisodesHeader),
            txtChannelTitleBottom = activity.findViewById(R.id.txtChannelTitle),
            channelInfoBar = activity.findViewById(R.id.channelInfoBar),
            channelActionBar = activity.findViewById(R.id.channelActionBar),
            txtCurrentProgram = activity.findViewById(R.id.txtCurrentProgram),
            txtRemainingTime = activity.findViewById(R.id.txtRemainingTime),
            txtNextProgram = activity.findViewById(R.id.txtNextProgram),
            programProgress = activity.findViewById(R.id.programProgress),
            btnCatchupBottom = activity.findViewById(R.id.btnCatchup),
            btnFavBottom = activity.findViewById(R.id.btnFavBottom),
            btnSearchBottom = activity.findViewById(R.id.btnSearchBottom),

            vodTopBar = activity.findViewById(R.id.vodTopBar),
            btnSortVod = activity.findViewById(R.id.btnSortVod),

            playerControlsRoot = activity.findViewById(R.id.playerControlsRoot),
            txtPlayerTitle = activity.findViewById(R.id.txtPlayerTitle),
            btnPlayerBack = activity.findViewById(R.id.btnPlayerBack),
            btnPlayerInfo = activity.findViewById(R.id.btnPlayerInfo),
            btnPlayerFavorite = activity.findViewById(R.id.btnPlayerFavorite),
            btnPlayerPlayPause = activity.findViewById(R.id.btnPlayerPlayPause),
            btnPlayerRewind = activity.findViewById(R.id.btnPlayerRewind),
            btnPlayerForward = activity.findViewById(R.id.btnPlayerForward),
            btnPlayerSubtitle = activity.findViewById(R.id.btnPlayerSubtitle),
            btnPlayerAudioTrack = activity.findViewById(R.id.btnPlayerAudioTrack),
            btnPlayerFullscreen = activity.findViewById(R.id.btnPlayerFullscreen),
            btnPlayerQuality = activity.findViewById(R.id.btnPlayerQuality),
            seekPlayerProgress = activity.findViewById(R.id.seekPlayerProgress),
            txtPlayerCurrentTime = activity.findViewById(R.id.txtPlayerCurrentTime),
            txtPlayerDuration = activity.findViewById(R.id.txtPlayerDuration),
            playerSelectionOverlay = activity.findViewById(R.id.playerSelectionOverlay),
            playerSelectionPanel = activity.findViewById(R.id.playerSelectionPanel),
            playerSelectionOutsideCloseArea = activity.findViewById(R.id.playerSelectionOutsideCloseArea),
            txtSelectionTitle = activity.findViewById(R.id.txtSelectionTitle),
            btnAudioTrack = activity.findViewById(R.id.btnAudioTrack),
            btnSubtitleTrack = activity.findViewById(R.id.btnSubtitleTrack),
            trackListContainer = activity.findViewById(R.id.trackListContainer),
            playerInfoOverlay = activity.findViewById(R.id.playerInfoOverlay),
            playerInfoPanel = activity.findViewById(R.id.playerInfoPanel),
            imgPlayerInfoPoster = activity.findViewById(R.id.imgPlayerInfoPoster),
            txtPlayerInfoTitle = activity.findViewById(R.id.txtPlayerInfoTitle),
            txtPlayerInfoDescription = activity.findViewById(R.id.txtPlayerInfoDescription),
            txtPlayerInfoMeta = activity.findViewById(R.id.txtPlayerInfoMeta)
        )
    }
}
