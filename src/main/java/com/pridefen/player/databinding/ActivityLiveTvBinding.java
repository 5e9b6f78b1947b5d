/*
 * Wraps the activity_live_tv layout so callers can reach its views through typed fields instead of
 * repeated findViewById calls. Callers obtain an instance through inflate(), which inflates the
 * layout and passes its root to bind(), or through bind() directly on a view tree that is already
 * inflated. bind() looks up each child view by id, stops at the first required view that is absent
 * and throws, and otherwise hands every reference to the private constructor. The @Nullable fields
 * are looked up without a check, so they may be null on a tree that lacks them. The @NonNull
 * fields are guaranteed present once construction succeeds.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

/**
 * Holds final references into one inflated view tree, so an instance stays tied to that tree and
 * is not rebound. An activity that inflates the layout again needs a new binding from inflate() or
 * bind().
 */
public final class ActivityLiveTvBinding implements ViewBinding {
  /**
   * The view passed to bind(), kept as a LinearLayout because bind() casts it. getRoot() returns
   * it, and it is the same object as liveTvRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLiveInfoBar;

  @NonNull
  public final TextView btnAudioTrack;

  @NonNull
  public final ImageView btnBackDetail;

  @NonNull
  public final ImageView btnBackEpisodes;

  @NonNull
  public final ImageView btnBackPlayer;

  @NonNull
  public final ImageView btnBackTop;

  /**
   * Declared as a plain View, so only View methods are available without a cast. The lookup puts
   * no more specific type on it.
   */
  @NonNull
  public final View btnCatchup;

  @NonNull
  public final TextView btnDetailFavorite;

  @NonNull
  public final TextView btnDetailPlay;

  @NonNull
  public final TextView btnDetailTrailer;

  /**
   * Also typed as plain View, like btnCatchup. Callers casting it to a subclass depend on the
   * layout's widget type, which bind() does not check.
   */
  @NonNull
  public final View btnFavBottom;

  @NonNull
  public final ImageView btnForwardOverlay;

  @NonNull
  public final ImageView btnNextChannelOverlay;

  @NonNull
  public final ImageView btnPlayPauseOverlay;

  @NonNull
  public final ImageView btnPlayerAudioTrack;

  @NonNull
  public final ImageView btnPlayerBack;

  @NonNull
  public final ImageView btnPlayerFavorite;

  @NonNull
  public final ImageView btnPlayerForward;

  @NonNull
  public final ImageView btnPlayerFullscreen;

  @NonNull
  public final ImageView btnPlayerInfo;

  @NonNull
  public final ImageView btnPlayerPlayPause;

  @NonNull
  public final ImageView btnPlayerQuality;

  @NonNull
  public final ImageView btnPlayerRewind;

  @NonNull
  public final ImageView btnPlayerSubtitle;

  @NonNull
  public final ImageView btnPrevChannelOverlay;

  @NonNull
  public final ImageView btnRewindOverlay;

  /**
   * Plain View like btnCatchup and btnFavBottom, so only View methods are usable directly.
   */
  @NonNull
  public final View btnSearchBottom;

  @NonNull
  public final TextView btnSortVod;

  @NonNull
  public final ImageView btnSubtitleOverlay;

  @NonNull
  public final TextView btnSubtitleTrack;

  @NonNull
  public final ImageView btnVolumeOverlay;

  /**
   * Optional: bind() fills it from a lookup with no null check. Callers must test for null before
   * each use, because a view tree without this id still binds successfully.
   */
  @Nullable
  public final LinearLayout channelActionBar;

  @NonNull
  public final LinearLayout channelInfoBar;

  @NonNull
  public final LinearLayout contentRow;

  /**
   * The EditText found under id etSearch. Reading its text or attaching listeners goes through
   * this reference rather than a fresh lookup.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgDetailBackdrop;

  @NonNull
  public final ImageView imgDetailPoster;

  @NonNull
  public final ImageView imgPlayerInfoPoster;

  /**
   * Optional like channelActionBar. It is null whenever the bound tree has no view with this id.
   */
  @Nullable
  public final ImageView imgPrideFenTopLogo;

  @NonNull
  public final LinearLayout leftPane;

  @NonNull
  public final LinearLayout liveCenterOverlayControls;

  /**
   * Optional. It may be null, so code reaching into it must check first.
   */
  @Nullable
  public final LinearLayout liveTvCenteredContainer;

  /**
   * Not looked up by id. bind() casts the root view itself into this field, so it always refers to
   * the same object as rootView and getRoot().
   */
  @NonNull
  public final LinearLayout liveTvRoot;

  @NonNull
  public final LinearLayout playerContainer;

  @NonNull
  public final FrameLayout playerControlsRoot;

  @NonNull
  public final FrameLayout playerInfoOverlay;

  @NonNull
  public final LinearLayout playerInfoPanel;

  /**
   * Typed as plain View. bind() requires it to exist but adds no more specific type.
   */
  @NonNull
  public final View playerSelectionOutsideCloseArea;

  @NonNull
  public final FrameLayout playerSelectionOverlay;

  @NonNull
  public final LinearLayout playerSelectionPanel;

  /**
   * The media3 PlayerView from the layout. It is required, so a tree without it makes bind() throw
   * before any player code can run.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Optional ProgressBar. It is null on trees without it, unlike progressBuffer, which is
   * required.
   */
  @Nullable
  public final ProgressBar programProgress;

  @NonNull
  public final ProgressBar progressBuffer;

  /**
   * Each of the five RecyclerView fields is required. Code setting adapters or layout managers can
   * use them without null checks once an instance exists.
   */
  @NonNull
  public final RecyclerView recyclerCategories;

  @NonNull
  public final RecyclerView recyclerChannels;

  @NonNull
  public final RecyclerView recyclerEpisodes;

  @NonNull
  public final RecyclerView recyclerSeasons;

  @NonNull
  public final RecyclerView recyclerVodGrid;

  @NonNull
  public final LinearLayout searchBoxTop;

  @NonNull
  public final SeekBar seekPlayerProgress;

  @NonNull
  public final LinearLayout seriesEpisodesContainer;

  @NonNull
  public final TextView tabHome;

  @NonNull
  public final LinearLayout tabHomeContainer;

  @NonNull
  public final TextView tabLive;

  @NonNull
  public final TextView tabMovies;

  @NonNull
  public final TextView tabSeries;

  @NonNull
  public final LinearLayout tabsGroup;

  @NonNull
  public final LinearLayout topNavBar;

  @NonNull
  public final LinearLayout trackListContainer;

  @NonNull
  public final TextView txtChannelTitle;

  /**
   * Optional TextView. Setting text on it needs a null check.
   */
  @Nullable
  public final TextView txtCurrentProgram;

  @NonNull
  public final TextView txtDetailAdded;

  @NonNull
  public final TextView txtDetailCast;

  @NonNull
  public final TextView txtDetailDesc;

  @NonNull
  public final TextView txtDetailMeta;

  @NonNull
  public final TextView txtDetailRating;

  @NonNull
  public final TextView txtDetailTitle;

  @NonNull
  public final TextView txtEpisodesHeader;

  /**
   * Optional TextView like txtCurrentProgram. It is null when the tree lacks it.
   */
  @Nullable
  public final TextView txtNextProgram;

  @NonNull
  public final TextView txtNowPlaying;

  @NonNull
  public final TextView txtPlayerCurrentTime;

  @NonNull
  public final TextView txtPlayerDuration;

  @NonNull
  public final TextView txtPlayerInfoDescription;

  @NonNull
  public final TextView txtPlayerInfoMeta;

  @NonNull
  public final TextView txtPlayerInfoTitle;

  @NonNull
  public final TextView txtPlayerTitle;

  /**
   * Optional TextView. Updates to it must be guarded against null.
   */
  @Nullable
  public final TextView txtRemainingTime;

  @NonNull
  public final TextView txtResolution;

  @NonNull
  public final TextView txtSearchLabel;

  @NonNull
  public final TextView txtSelectionTitle;

  /**
   * Optional FrameLayout. Callers adding children or changing its layout must handle null.
   */
  @Nullable
  public final FrameLayout videoContainer;

  /**
   * Optional plain View. It is null when absent and otherwise typed only as View.
   */
  @Nullable
  public final View videoFocusBorder;

  @NonNull
  public final FrameLayout vodDetailContainer;

  @NonNull
  public final LinearLayout vodTopBar;

  /**
   * Private, so bind() is the only path that creates an instance, and it only calls this after
   * every required lookup has succeeded. The constructor stores each argument unchanged and does
   * no checks of its own. A new view needs a parameter here, a field, an assignment and a matching
   * argument in bind()'s call, all in the same position.
   */
  private ActivityLiveTvBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLiveInfoBar, @NonNull TextView btnAudioTrack,
      @NonNull ImageView btnBackDetail, @NonNull ImageView btnBackEpisodes,
      @NonNull ImageView btnBackPlayer, @NonNull ImageView btnBackTop, @NonNull View btnCatchup,
      @NonNull TextView btnDetailFavorite, @NonNull TextView btnDetailPlay,
      @NonNull TextView btnDetailTrailer, @NonNull View btnFavBottom,
      @NonNull ImageView btnForwardOverlay, @NonNull ImageView btnNextChannelOverlay,
      @NonNull ImageView btnPlayPauseOverlay, @NonNull ImageView btnPlayerAudioTrack,
      @NonNull ImageView btnPlayerBack, @NonNull ImageView btnPlayerFavorite,
      @NonNull ImageView btnPlayerForward, @NonNull ImageView btnPlayerFullscreen,
      @NonNull ImageView btnPlayerInfo, @NonNull ImageView btnPlayerPlayPause,
      @NonNull ImageView btnPlayerQuality, @NonNull ImageView btnPlayerRewind,
      @NonNull ImageView btnPlayerSubtitle, @NonNull ImageView btnPrevChannelOverlay,
      @NonNull ImageView btnRewindOverlay, @NonNull View btnSearchBottom,
      @NonNull TextView btnSortVod, @NonNull ImageView btnSubtitleOverlay,
      @NonNull TextView btnSubtitleTrack, @NonNull ImageView btnVolumeOverlay,
      @Nullable LinearLayout channelActionBar, @NonNull LinearLayout channelInfoBar,
      @NonNull LinearLayout contentRow, @NonNull EditText etSearch,
      @NonNull ImageView imgDetailBackdrop, @NonNull ImageView imgDetailPoster,
      @NonNull ImageView imgPlayerInfoPoster, @Nullable ImageView imgPrideFenTopLogo,
      @NonNull LinearLayout leftPane, @NonNull LinearLayout liveCenterOverlayControls,
      @Nullable LinearLayout liveTvCenteredContainer, @NonNull LinearLayout liveTvRoot,
      @NonNull LinearLayout playerContainer, @NonNull FrameLayout playerControlsRoot,
      @NonNull FrameLayout playerInfoOverlay, @NonNull LinearLayout playerInfoPanel,
      @NonNull View playerSelectionOutsideCloseArea, @NonNull FrameLayout playerSelectionOverlay,
      @NonNull LinearLayout playerSelectionPanel, @NonNull PlayerView playerView,
      @Nullable ProgressBar programProgress, @NonNull ProgressBar progressBuffer,
      @NonNull RecyclerView recyclerCategories, @NonNull RecyclerView recyclerChannels,
      @NonNull RecyclerView recyclerEpisodes, @NonNull RecyclerView recyclerSeasons,
      @NonNull RecyclerView recyclerVodGrid, @NonNull LinearLayout searchBoxTop,
      @NonNull SeekBar seekPlayerProgress, @NonNull LinearLayout seriesEpisodesContainer,
      @NonNull TextView tabHome, @NonNull LinearLayout tabHomeContainer,
      @NonNull TextView tabLive, @NonNull TextView tabMovies, @NonNull TextView tabSeries,
      @NonNull LinearLayout tabsGroup, @NonNull LinearLayout topNavBar,
      @NonNull LinearLayout trackListContainer, @NonNull TextView txtChannelTitle,
      @Nullable TextView txtCurrentProgram, @NonNull TextView txtDetailAdded,
      @NonNull TextView txtDetailCast, @NonNull TextView txtDetailDesc,
      @NonNull TextView txtDetailMeta, @NonNull TextView txtDetailRating,
      @NonNull TextView txtDetailTitle, @NonNull TextView txtEpisodesHeader,
      @Nullable TextView txtNextProgram, @NonNull TextView txtNowPlaying,
      @NonNull TextView txtPlayerCurrentTime, @NonNull TextView txtPlayerDuration,
      @NonNull TextView txtPlayerInfoDescription, @NonNull TextView txtPlayerInfoMeta,
      @NonNull TextView txtPlayerInfoTitle, @NonNull TextView txtPlayerTitle,
      @Nullable TextView txtRemainingTime, @NonNull TextView txtResolution,
      @NonNull TextView txtSearchLabel, @NonNull TextView txtSelectionTitle,
      @Nullable FrameLayout videoContainer, @Nullable View videoFocusBorder,
      @NonNull FrameLayout vodDetailContainer, @NonNull LinearLayout vodTopBar) {
    // Assignments follow the parameter order. Each field is final and set exactly once here, so a
    // reference cannot change after construction.
    this.rootView = rootView;
    this.bottomLiveInfoBar = bottomLiveInfoBar;
    this.btnAudioTrack = btnAudioTrack;
    this.btnBackDetail = btnBackDetail;
    this.btnBackEpisodes = btnBackEpisodes;
    this.btnBackPlayer = btnBackPlayer;
    this.btnBackTop = btnBackTop;
    this.btnCatchup = btnCatchup;
    this.btnDetailFavorite = btnDetailFavorite;
    this.btnDetailPlay = btnDetailPlay;
    this.btnDetailTrailer = btnDetailTrailer;
    this.btnFavBottom = btnFavBottom;
    this.btnForwardOverlay = btnForwardOverlay;
    this.btnNextChannelOverlay = btnNextChannelOverlay;
    this.btnPlayPauseOverlay = btnPlayPauseOverlay;
    this.btnPlayerAudioTrack = btnPlayerAudioTrack;
    this.btnPlayerBack = btnPlayerBack;
    this.btnPlayerFavorite = btnPlayerFavorite;
    this.btnPlayerForward = btnPlayerForward;
    this.btnPlayerFullscreen = btnPlayerFullscreen;
    this.btnPlayerInfo = btnPlayerInfo;
    this.btnPlayerPlayPause = btnPlayerPlayPause;
    this.btnPlayerQuality = btnPlayerQuality;
    this.btnPlayerRewind = btnPlayerRewind;
    this.btnPlayerSubtitle = btnPlayerSubtitle;
    this.btnPrevChannelOverlay = btnPrevChannelOverlay;
    this.btnRewindOverlay = btnRewindOverlay;
    this.btnSearchBottom = btnSearchBottom;
    this.btnSortVod = btnSortVod;
    this.btnSubtitleOverlay = btnSubtitleOverlay;
    this.btnSubtitleTrack = btnSubtitleTrack;
    this.btnVolumeOverlay = btnVolumeOverlay;
    this.channelActionBar = channelActionBar;
    this.channelInfoBar = channelInfoBar;
    this.contentRow = contentRow;
    this.etSearch = etSearch;
    this.imgDetailBackdrop = imgDetailBackdrop;
    this.imgDetailPoster = imgDetailPoster;
    this.imgPlayerInfoPoster = imgPlayerInfoPoster;
    this.imgPrideFenTopLogo = imgPrideFenTopLogo;
    this.leftPane = leftPane;
    this.liveCenterOverlayControls = liveCenterOverlayControls;
    this.liveTvCenteredContainer = liveTvCenteredContainer;
    this.liveTvRoot = liveTvRoot;
    this.playerContainer = playerContainer;
    this.playerControlsRoot = playerControlsRoot;
    this.playerInfoOverlay = playerInfoOverlay;
    this.playerInfoPanel = playerInfoPanel;
    this.playerSelectionOutsideCloseArea = playerSelectionOutsideCloseArea;
    this.playerSelectionOverlay = playerSelectionOverlay;
    this.playerSelectionPanel = playerSelectionPanel;
    this.playerView = playerView;
    this.programProgress = programProgress;
    this.progressBuffer = progressBuffer;
    this.recyclerCategories = recyclerCategories;
    this.recyclerChannels = recyclerChannels;
    this.recyclerEpisodes = recyclerEpisodes;
    this.recyclerSeasons = recyclerSeasons;
    this.recyclerVodGrid = recyclerVodGrid;
    this.searchBoxTop = searchBoxTop;
    this.seekPlayerProgress = seekPlayerProgress;
    this.seriesEpisodesContainer = seriesEpisodesContainer;
    this.tabHome = tabHome;
    this.tabHomeContainer = tabHomeContainer;
    this.tabLive = tabLive;
    this.tabMovies = tabMovies;
    this.tabSeries = tabSeries;
    this.tabsGroup = tabsGroup;
    this.topNavBar = topNavBar;
    this.trackListContainer = trackListContainer;
    this.txtChannelTitle = txtChannelTitle;
    this.txtCurrentProgram = txtCurrentProgram;
    this.txtDetailAdded = txtDetailAdded;
    this.txtDetailCast = txtDetailCast;
    this.txtDetailDesc = txtDetailDesc;
    this.txtDetailMeta = txtDetailMeta;
    this.txtDetailRating = txtDetailRating;
    this.txtDetailTitle = txtDetailTitle;
    this.txtEpisodesHeader = txtEpisodesHeader;
    this.txtNextProgram = txtNextProgram;
    this.txtNowPlaying = txtNowPlaying;
    this.txtPlayerCurrentTime = txtPlayerCurrentTime;
    this.txtPlayerDuration = txtPlayerDuration;
    this.txtPlayerInfoDescription = txtPlayerInfoDescription;
    this.txtPlayerInfoMeta = txtPlayerInfoMeta;
    this.txtPlayerInfoTitle = txtPlayerInfoTitle;
    this.txtPlayerTitle = txtPlayerTitle;
    this.txtRemainingTime = txtRemainingTime;
    this.txtResolution = txtResolution;
    this.txtSearchLabel = txtSearchLabel;
    this.txtSelectionTitle = txtSelectionTitle;
    this.videoContainer = videoContainer;
    this.videoFocusBorder = videoFocusBorder;
    this.vodDetailContainer = vodDetailContainer;
    this.vodTopBar = vodTopBar;
  }

  /**
   * Implements ViewBinding's accessor. Returns the root stored by the constructor, typed as
   * LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Activities typically pass this to setContentView. It is the same object as liveTvRoot.
    return rootView;
  }

  /**
   * Convenience overload for when no parent exists yet. The root is inflated without a parent and
   * without attaching, so the caller must add it to the screen, for example through getRoot().
   */
  @NonNull
  public static ActivityLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false avoids the parent.addView branch. LayoutInflater
    // then has no parent from which to build layout params for the root, so layout_ attributes on
    // the root element are not applied from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, attaches it to parent if asked, then binds. With attachToParent true,
   * parent must be non-null, or the addView call throws a NullPointerException.
   */
  @NonNull
  public static ActivityLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when the caller wants attachment. That way inflate
    // returns the layout's own root rather than the parent, which is the view bind() must receive
    // and cast to LinearLayout.
    View root = inflater.inflate(R.layout.activity_live_tv, parent, false);
    // Attachment is done here by hand, after the parent was used to build layout params during
    // inflation. The root thus gets the parent's layout params and is still returned as itself.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() can still throw if the inflated layout lacks a required id. The view has already been
    // added to parent at that point.
    return bind(root);
  }

  /**
   * Builds a binding from an existing view tree. For each field, it looks up the id with
   * ViewBindings.findChildViewById, which searches the root's children rather than the root
   * itself. Required views go through the labeled block below. Optional ones are read without a
   * check, and the root is cast straight to LinearLayout. Callers need a root that is a
   * LinearLayout and that contains every required id somewhere beneath it.
   */
  @NonNull
  public static ActivityLiveTvBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Labeled block: any required lookup that returns null uses break to jump past the return to
    // the throw at the end. The local id still holds that view's resource id, so the message names
    // it.
    missingId: {
      // id is assigned before each required lookup so that, if the lookup fails, the error names
      // this exact view. If bottomLiveInfoBar is missing, id stays R.id.bottomLiveInfoBar and the
      // exception reports that name.
      id = R.id.bottomLiveInfoBar;
      LinearLayout bottomLiveInfoBar = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first missing view. If both btnAudioTrack and
      // txtResolution were absent, only btnAudioTrack would be reported; txtResolution would
      // appear only after that was fixed.
      if (bottomLiveInfoBar == null) {
        break missingId;
      }

      id = R.id.btnAudioTrack;
      TextView btnAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTrack == null) {
        break missingId;
      }

      id = R.id.btnBackDetail;
      // The lookup's generic return type adapts to the variable's type. A view found under this id
      // that is not an ImageView throws a ClassCastException here rather than the missing-view
      // exception.
      ImageView btnBackDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnBackDetail == null) {
        break missingId;
      }

      id = R.id.btnBackEpisodes;
      ImageView btnBackEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (btnBackEpisodes == null) {
        break missingId;
      }

      id = R.id.btnBackPlayer;
      ImageView btnBackPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnBackPlayer == null) {
        break missingId;
      }

      id = R.id.btnBackTop;
      ImageView btnBackTop = ViewBindings.findChildViewById(rootView, id);
      if (btnBackTop == null) {
        break missingId;
      }

      id = R.id.btnCatchup;
      // Taken as plain View, so any widget type with this id is accepted and no cast error can
      // occur.
      View btnCatchup = ViewBindings.findChildViewById(rootView, id);
      if (btnCatchup == null) {
        break missingId;
      }

      id = R.id.btnDetailFavorite;
      TextView btnDetailFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailFavorite == null) {
        break missingId;
      }

      id = R.id.btnDetailPlay;
      TextView btnDetailPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailPlay == null) {
        break missingId;
      }

      id = R.id.btnDetailTrailer;
      TextView btnDetailTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailTrailer == null) {
        break missingId;
      }

      id = R.id.btnFavBottom;
      View btnFavBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnFavBottom == null) {
        break missingId;
      }

      id = R.id.btnForwardOverlay;
      ImageView btnForwardOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardOverlay == null) {
        break missingId;
      }

      id = R.id.btnNextChannelOverlay;
      ImageView btnNextChannelOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnNextChannelOverlay == null) {
        break missingId;
      }

      id = R.id.btnPlayPauseOverlay;
      ImageView btnPlayPauseOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPauseOverlay == null) {
        break missingId;
      }

      id = R.id.btnPlayerAudioTrack;
      ImageView btnPlayerAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerAudioTrack == null) {
        break missingId;
      }

      id = R.id.btnPlayerBack;
      ImageView btnPlayerBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerBack == null) {
        break missingId;
      }

      id = R.id.btnPlayerFavorite;
      ImageView btnPlayerFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerFavorite == null) {
        break missingId;
      }

      id = R.id.btnPlayerForward;
      ImageView btnPlayerForward = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerForward == null) {
        break missingId;
      }

      id = R.id.btnPlayerFullscreen;
      ImageView btnPlayerFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerFullscreen == null) {
        break missingId;
      }

      id = R.id.btnPlayerInfo;
      ImageView btnPlayerInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerInfo == null) {
        break missingId;
      }

      id = R.id.btnPlayerPlayPause;
      ImageView btnPlayerPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerPlayPause == null) {
        break missingId;
      }

      id = R.id.btnPlayerQuality;
      ImageView btnPlayerQuality = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerQuality == null) {
        break missingId;
      }

      id = R.id.btnPlayerRewind;
      ImageView btnPlayerRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerRewind == null) {
        break missingId;
      }

      id = R.id.btnPlayerSubtitle;
      ImageView btnPlayerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerSubtitle == null) {
        break missingId;
      }

      id = R.id.btnPrevChannelOverlay;
      ImageView btnPrevChannelOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevChannelOverlay == null) {
        break missingId;
      }

      id = R.id.btnRewindOverlay;
      ImageView btnRewindOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnRewindOverlay == null) {
        break missingId;
      }

      id = R.id.btnSearchBottom;
      View btnSearchBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchBottom == null) {
        break missingId;
      }

      id = R.id.btnSortVod;
      TextView btnSortVod = ViewBindings.findChildViewById(rootView, id);
      if (btnSortVod == null) {
        break missingId;
      }

      id = R.id.btnSubtitleOverlay;
      ImageView btnSubtitleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnSubtitleOverlay == null) {
        break missingId;
      }

      id = R.id.btnSubtitleTrack;
      TextView btnSubtitleTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnSubtitleTrack == null) {
        break missingId;
      }

      id = R.id.btnVolumeOverlay;
      ImageView btnVolumeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnVolumeOverlay == null) {
        break missingId;
      }

      // Optional lookup: the id is passed directly and the local id is left unchanged, so a null
      // result cannot trigger the missing-view error. A later required failure still reports the
      // id of the view that actually failed.
      LinearLayout channelActionBar = ViewBindings.findChildViewById(rootView, R.id.channelActionBar);

      id = R.id.channelInfoBar;
      LinearLayout channelInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar == null) {
        break missingId;
      }

      id = R.id.contentRow;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.imgDetailBackdrop;
      ImageView imgDetailBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (imgDetailBackdrop == null) {
        break missingId;
      }

      id = R.id.imgDetailPoster;
      ImageView imgDetailPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgDetailPoster == null) {
        break missingId;
      }

      id = R.id.imgPlayerInfoPoster;
      ImageView imgPlayerInfoPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayerInfoPoster == null) {
        break missingId;
      }

      // Optional like channelActionBar; a missing view leaves imgPrideFenTopLogo null without
      // failing bind().
      ImageView imgPrideFenTopLogo = ViewBindings.findChildViewById(rootView, R.id.imgPrideFenTopLogo);

      id = R.id.leftPane;
      LinearLayout leftPane = ViewBindings.findChildViewById(rootView, id);
      if (leftPane == null) {
        break missingId;
      }

      id = R.id.liveCenterOverlayControls;
      LinearLayout liveCenterOverlayControls = ViewBindings.findChildViewById(rootView, id);
      if (liveCenterOverlayControls == null) {
        break missingId;
      }

      // Optional like channelActionBar. A null result is passed to the constructor unchanged.
      LinearLayout liveTvCenteredContainer = ViewBindings.findChildViewById(rootView, R.id.liveTvCenteredContainer);

      // The root cannot be found among its own children, so it is taken from rootView directly. A
      // root that is not a LinearLayout throws a ClassCastException here, before the constructor's
      // identical cast.
      LinearLayout liveTvRoot = (LinearLayout) rootView;

      id = R.id.playerContainer;
      LinearLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerControlsRoot;
      FrameLayout playerControlsRoot = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsRoot == null) {
        break missingId;
      }

      id = R.id.playerInfoOverlay;
      FrameLayout playerInfoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoOverlay == null) {
        break missingId;
      }

      id = R.id.playerInfoPanel;
      LinearLayout playerInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoPanel == null) {
        break missingId;
      }

      id = R.id.playerSelectionOutsideCloseArea;
      View playerSelectionOutsideCloseArea = ViewBindings.findChildViewById(rootView, id);
      if (playerSelectionOutsideCloseArea == null) {
        break missingId;
      }

      id = R.id.playerSelectionOverlay;
      FrameLayout playerSelectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerSelectionOverlay == null) {
        break missingId;
      }

      id = R.id.playerSelectionPanel;
      LinearLayout playerSelectionPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerSelectionPanel == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Required like the others. The lookup's inferred type means a view with this id that is not
      // a PlayerView fails with a ClassCastException here.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Optional; null passes through to programProgress.
      ProgressBar programProgress = ViewBindings.findChildViewById(rootView, R.id.programProgress);

      // Required, in contrast to programProgress just above. A missing progressBuffer stops bind()
      // with id set to R.id.progressBuffer.
      id = R.id.progressBuffer;
      ProgressBar progressBuffer = ViewBindings.findChildViewById(rootView, id);
      if (progressBuffer == null) {
        break missingId;
      }

      id = R.id.recyclerCategories;
      RecyclerView recyclerCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategories == null) {
        break missingId;
      }

      id = R.id.recyclerChannels;
      RecyclerView recyclerChannels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerChannels == null) {
        break missingId;
      }

      id = R.id.recyclerEpisodes;
      RecyclerView recyclerEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEpisodes == null) {
        break missingId;
      }

      id = R.id.recyclerSeasons;
      RecyclerView recyclerSeasons = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSeasons == null) {
        break missingId;
      }

      id = R.id.recyclerVodGrid;
      RecyclerView recyclerVodGrid = ViewBindings.findChildViewById(rootView, id);
      if (recyclerVodGrid == null) {
        break missingId;
      }

      id = R.id.searchBoxTop;
      LinearLayout searchBoxTop = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxTop == null) {
        break missingId;
      }

      id = R.id.seekPlayerProgress;
      SeekBar seekPlayerProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekPlayerProgress == null) {
        break missingId;
      }

      id = R.id.seriesEpisodesContainer;
      LinearLayout seriesEpisodesContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodesContainer == null) {
        break missingId;
      }

      id = R.id.tabHome;
      TextView tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tabHomeContainer;
      LinearLayout tabHomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabHomeContainer == null) {
        break missingId;
      }

      id = R.id.tabLive;
      TextView tabLive = ViewBindings.findChildViewById(rootView, id);
      if (tabLive == null) {
        break missingId;
      }

      id = R.id.tabMovies;
      TextView tabMovies = ViewBindings.findChildViewById(rootView, id);
      if (tabMovies == null) {
        break missingId;
      }

      id = R.id.tabSeries;
      TextView tabSeries = ViewBindings.findChildViewById(rootView, id);
      if (tabSeries == null) {
        break missingId;
      }

      id = R.id.tabsGroup;
      LinearLayout tabsGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabsGroup == null) {
        break missingId;
      }

      id = R.id.topNavBar;
      LinearLayout topNavBar = ViewBindings.findChildViewById(rootView, id);
      if (topNavBar == null) {
        break missingId;
      }

      id = R.id.trackListContainer;
      LinearLayout trackListContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackListContainer == null) {
        break missingId;
      }

      id = R.id.txtChannelTitle;
      TextView txtChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelTitle == null) {
        break missingId;
      }

      // Optional lookup. txtCurrentProgram may be null in the result.
      TextView txtCurrentProgram = ViewBindings.findChildViewById(rootView, R.id.txtCurrentProgram);

      id = R.id.txtDetailAdded;
      TextView txtDetailAdded = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailAdded == null) {
        break missingId;
      }

      id = R.id.txtDetailCast;
      TextView txtDetailCast = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailCast == null) {
        break missingId;
      }

      id = R.id.txtDetailDesc;
      TextView txtDetailDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailDesc == null) {
        break missingId;
      }

      id = R.id.txtDetailMeta;
      TextView txtDetailMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMeta == null) {
        break missingId;
      }

      id = R.id.txtDetailRating;
      TextView txtDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailRating == null) {
        break missingId;
      }

      id = R.id.txtDetailTitle;
      TextView txtDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailTitle == null) {
        break missingId;
      }

      id = R.id.txtEpisodesHeader;
      TextView txtEpisodesHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodesHeader == null) {
        break missingId;
      }

      // Optional lookup like txtCurrentProgram. id is left unchanged.
      TextView txtNextProgram = ViewBindings.findChildViewById(rootView, R.id.txtNextProgram);

      id = R.id.txtNowPlaying;
      TextView txtNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (txtNowPlaying == null) {
        break missingId;
      }

      id = R.id.txtPlayerCurrentTime;
      TextView txtPlayerCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerCurrentTime == null) {
        break missingId;
      }

      id = R.id.txtPlayerDuration;
      TextView txtPlayerDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerDuration == null) {
        break missingId;
      }

      id = R.id.txtPlayerInfoDescription;
      TextView txtPlayerInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerInfoDescription == null) {
        break missingId;
      }

      id = R.id.txtPlayerInfoMeta;
      TextView txtPlayerInfoMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerInfoMeta == null) {
        break missingId;
      }

      id = R.id.txtPlayerInfoTitle;
      TextView txtPlayerInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerInfoTitle == null) {
        break missingId;
      }

      id = R.id.txtPlayerTitle;
      TextView txtPlayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerTitle == null) {
        break missingId;
      }

      // Optional; a missing view leaves txtRemainingTime null.
      TextView txtRemainingTime = ViewBindings.findChildViewById(rootView, R.id.txtRemainingTime);

      id = R.id.txtResolution;
      TextView txtResolution = ViewBindings.findChildViewById(rootView, id);
      if (txtResolution == null) {
        break missingId;
      }

      id = R.id.txtSearchLabel;
      TextView txtSearchLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchLabel == null) {
        break missingId;
      }

      id = R.id.txtSelectionTitle;
      TextView txtSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectionTitle == null) {
        break missingId;
      }

      // Optional FrameLayout lookup. Its null result is passed on.
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, R.id.videoContainer);

      // Optional plain View lookup, so any widget type with this id is accepted.
      View videoFocusBorder = ViewBindings.findChildViewById(rootView, R.id.videoFocusBorder);

      id = R.id.vodDetailContainer;
      FrameLayout vodDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (vodDetailContainer == null) {
        break missingId;
      }

      // The final required lookup. Succeeding here means every required view was found, and
      // control falls through to the return.
      id = R.id.vodTopBar;
      LinearLayout vodTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vodTopBar == null) {
        break missingId;
      }

      // Reached only when no break occurred. Arguments must match the constructor's parameter
      // order exactly, because many share a type. Swapping two TextView arguments would compile
      // and silently bind the wrong views.
      return new ActivityLiveTvBinding((LinearLayout) rootView, bottomLiveInfoBar, btnAudioTrack,
          btnBackDetail, btnBackEpisodes, btnBackPlayer, btnBackTop, btnCatchup, btnDetailFavorite,
          btnDetailPlay, btnDetailTrailer, btnFavBottom, btnForwardOverlay, btnNextChannelOverlay,
          btnPlayPauseOverlay, btnPlayerAudioTrack, btnPlayerBack, btnPlayerFavorite,
          btnPlayerForward, btnPlayerFullscreen, btnPlayerInfo, btnPlayerPlayPause,
          btnPlayerQuality, btnPlayerRewind, btnPlayerSubtitle, btnPrevChannelOverlay,
          btnRewindOverlay, btnSearchBottom, btnSortVod, btnSubtitleOverlay, btnSubtitleTrack,
          btnVolumeOverlay, channelActionBar, channelInfoBar, contentRow, etSearch,
          imgDetailBackdrop, imgDetailPoster, imgPlayerInfoPoster, imgPrideFenTopLogo, leftPane,
          liveCenterOverlayControls, liveTvCenteredContainer, liveTvRoot, playerContainer,
          playerControlsRoot, playerInfoOverlay, playerInfoPanel, playerSelectionOutsideCloseArea,
          playerSelectionOverlay, playerSelectionPanel, playerView, programProgress, progressBuffer,
          recyclerCategories, recyclerChannels, recyclerEpisodes, recyclerSeasons, recyclerVodGrid,
          searchBoxTop, seekPlayerProgress, seriesEpisodesContainer, tabHome, tabHomeContainer,
          tabLive, tabMovies, tabSeries, tabsGroup, topNavBar, trackListContainer,
          txtChannelTitle, txtCurrentProgram, txtDetailAdded, txtDetailCast, txtDetailDesc,
          txtDetailMeta, txtDetailRating, txtDetailTitle, txtEpisodesHeader, txtNextProgram,
          txtNowPlaying, txtPlayerCurrentTime, txtPlayerDuration, txtPlayerInfoDescription,
          txtPlayerInfoMeta, txtPlayerInfoTitle, txtPlayerTitle, txtRemainingTime, txtResolution,
          txtSearchLabel, txtSelectionTitle, videoContainer, videoFocusBorder, vodDetailContainer,
          vodTopBar);
    }
    // Reached only through a break, so id holds the resource id of the first missing required
    // view. getResourceName turns it into the full name, of the form package:id/entryName. It
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException rather than returning null. A caller can
    // therefore rely on a non-null binding whenever bind() returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
