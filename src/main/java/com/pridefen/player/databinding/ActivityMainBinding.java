/*
 * Holds typed references to the views of the activity_main layout, so callers can reach them
 * without doing their own id lookups. Both inflate overloads inflate the layout, optionally add it
 * to a parent, and pass the root to bind. Callers may also pass an already inflated view straight
 * to bind. bind looks up each child by id in a fixed order and stops at the first one it cannot
 * find, throwing with that id's resource name. Only when every lookup succeeds does it call the
 * private constructor, and it casts the root to FrameLayout, so the layout's root must be one.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * once an object exists.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The outermost view of the layout, kept private and exposed only through getRoot; its
   * FrameLayout type is fixed by the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomActions;

  @NonNull
  public final LinearLayout btnAccount;

  @NonNull
  public final LinearLayout btnExit;

  @NonNull
  public final LinearLayout btnLanguage;

  @NonNull
  public final LinearLayout btnLiveTV;

  @NonNull
  public final LinearLayout btnMovies;

  @NonNull
  public final LinearLayout btnPlaylist;

  @NonNull
  public final LinearLayout btnRefresh;

  @NonNull
  public final LinearLayout btnSeries;

  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final ImageView imgHeaderLogo;

  @NonNull
  public final LinearLayout mainCardsRow;

  /**
   * Found by id among the root's descendants, so it is a different view from rootView.
   */
  @NonNull
  public final LinearLayout mainRoot;

  @NonNull
  public final LinearLayout subscriptionBox;

  /**
   * Typed as plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View subscriptionOverlay;

  @NonNull
  public final TextView txtPlaybackInfo;

  /**
   * Private, so bind is the only way in, and bind has already null-checked every argument.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomActions, @NonNull LinearLayout btnAccount,
      @NonNull LinearLayout btnExit, @NonNull LinearLayout btnLanguage,
      @NonNull LinearLayout btnLiveTV, @NonNull LinearLayout btnMovies,
      @NonNull LinearLayout btnPlaylist, @NonNull LinearLayout btnRefresh,
      @NonNull LinearLayout btnSeries, @NonNull LinearLayout btnSettings,
      @NonNull ImageView imgHeaderLogo, @NonNull LinearLayout mainCardsRow,
      @NonNull LinearLayout mainRoot, @NonNull LinearLayout subscriptionBox,
      @NonNull View subscriptionOverlay, @NonNull TextView txtPlaybackInfo) {
    this.rootView = rootView;
    this.bottomActions = bottomActions;
    this.btnAccount = btnAccount;
    this.btnExit = btnExit;
    this.btnLanguage = btnLanguage;
    this.btnLiveTV = btnLiveTV;
    this.btnMovies = btnMovies;
    this.btnPlaylist = btnPlaylist;
    this.btnRefresh = btnRefresh;
    this.btnSeries = btnSeries;
    this.btnSettings = btnSettings;
    this.imgHeaderLogo = imgHeaderLogo;
    this.mainCardsRow = mainCardsRow;
    this.mainRoot = mainRoot;
    this.subscriptionBox = subscriptionBox;
    this.subscriptionOverlay = subscriptionOverlay;
    this.txtPlaybackInfo = txtPlaybackInfo;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, not a new inflation.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, exactly like inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root by hand below. The parent still supplies layout
    // parameters, and bind gets the layout's own root. With attach true, the inflater would return
    // the parent instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Despite @Nullable, parent must be non-null when attachToParent is true, or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out past the constructor to the throw below, with id still set. For
    // example, if btnExit is missing, bottomActions and btnAccount succeed, id becomes
    // R.id.btnExit, and the message names btnExit.
    missingId: {
      id = R.id.bottomActions;
      // The search covers only the root's descendants, not the root itself, and yields null when
      // the id is absent or the root is not a ViewGroup.
      LinearLayout bottomActions = ViewBindings.findChildViewById(rootView, id);
      if (bottomActions == null) {
        break missingId;
      }

      id = R.id.btnAccount;
      LinearLayout btnAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAccount == null) {
        break missingId;
      }

      id = R.id.btnExit;
      LinearLayout btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      LinearLayout btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnLiveTV;
      LinearLayout btnLiveTV = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveTV == null) {
        break missingId;
      }

      id = R.id.btnMovies;
      LinearLayout btnMovies = ViewBindings.findChildViewById(rootView, id);
      if (btnMovies == null) {
        break missingId;
      }

      id = R.id.btnPlaylist;
      LinearLayout btnPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaylist == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      LinearLayout btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSeries;
      LinearLayout btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.imgHeaderLogo;
      // The lookup's result type is inferred from the variable, so a view with this id that is not
      // an ImageView throws ClassCastException here rather than breaking to the
      // NullPointerException.
      ImageView imgHeaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgHeaderLogo == null) {
        break missingId;
      }

      id = R.id.mainCardsRow;
      LinearLayout mainCardsRow = ViewBindings.findChildViewById(rootView, id);
      if (mainCardsRow == null) {
        break missingId;
      }

      id = R.id.mainRoot;
      LinearLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.subscriptionBox;
      LinearLayout subscriptionBox = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBox == null) {
        break missingId;
      }

      id = R.id.subscriptionOverlay;
      View subscriptionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionOverlay == null) {
        break missingId;
      }

      id = R.id.txtPlaybackInfo;
      TextView txtPlaybackInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaybackInfo == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned non-null. The cast throws
      // ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityMainBinding((FrameLayout) rootView, bottomActions, btnAccount, btnExit,
          btnLanguage, btnLiveTV, btnMovies, btnPlaylist, btnRefresh, btnSeries, btnSettings,
          imgHeaderLogo, mainCardsRow, mainRoot, subscriptionBox, subscriptionOverlay,
          txtPlaybackInfo);
    }
    // Reached only through a break, so id is always the lookup that failed. getResourceName turns
    // it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
