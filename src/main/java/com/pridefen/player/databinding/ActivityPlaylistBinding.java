/*
 * Gives typed access to the views of the activity_playlist layout, including a nested
 * TopbarBinding for the included top bar. Both inflate overloads inflate without attaching,
 * optionally add the root to the parent, and hand it to bind. bind checks each id in a fixed order
 * and jumps to a NullPointerException naming the first id it cannot find. playlistRoot is taken
 * from the root itself rather than looked up. The root must be a LinearLayout, since bind casts it
 * twice.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

public final class ActivityPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomInfoBar;

  @NonNull
  public final LinearLayout btnAddPlaylist;

  /**
   * A binding object rather than a view, built by TopbarBinding.bind on the included layout's
   * root; the top bar's own views are reached through it.
   */
  @NonNull
  public final TopbarBinding includeTopBar;

  /**
   * The same object as rootView, not a separate child, because bind assigns the root to it
   * directly.
   */
  @NonNull
  public final LinearLayout playlistRoot;

  /**
   * Typed as plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View rightInfoPanel;

  @NonNull
  public final RecyclerView rvPlaylists;

  @NonNull
  public final TextView txtInfoSubtitle;

  @NonNull
  public final TextView txtInfoTitle;

  @NonNull
  public final TextView txtPlaylistSectionHint;

  @NonNull
  public final TextView txtPlaylistSectionTitle;

  @NonNull
  public final TextView txtSelectedPlaylistName;

  @NonNull
  public final TextView txtSelectedPlaylistUrl;

  /**
   * Private, so instances come only from bind, after every looked-up view has passed its null
   * check.
   */
  private ActivityPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomInfoBar, @NonNull LinearLayout btnAddPlaylist,
      @NonNull TopbarBinding includeTopBar, @NonNull LinearLayout playlistRoot,
      @NonNull View rightInfoPanel, @NonNull RecyclerView rvPlaylists,
      @NonNull TextView txtInfoSubtitle, @NonNull TextView txtInfoTitle,
      @NonNull TextView txtPlaylistSectionHint, @NonNull TextView txtPlaylistSectionTitle,
      @NonNull TextView txtSelectedPlaylistName, @NonNull TextView txtSelectedPlaylistUrl) {
    this.rootView = rootView;
    this.bottomInfoBar = bottomInfoBar;
    this.btnAddPlaylist = btnAddPlaylist;
    this.includeTopBar = includeTopBar;
    this.playlistRoot = playlistRoot;
    this.rightInfoPanel = rightInfoPanel;
    this.rvPlaylists = rvPlaylists;
    this.txtInfoSubtitle = txtInfoSubtitle;
    this.txtInfoTitle = txtInfoTitle;
    this.txtPlaylistSectionHint = txtPlaylistSectionHint;
    this.txtPlaylistSectionTitle = txtPlaylistSectionTitle;
    this.txtSelectedPlaylistName = txtSelectedPlaylistName;
    this.txtSelectedPlaylistUrl = txtSelectedPlaylistUrl;
  }

  /**
   * Returns the LinearLayout passed to bind, which is also playlistRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, exactly like inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches by hand below. bind must receive the layout's own
    // root, and with attach true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_playlist, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out to the throw below with id still set. For example, if rvPlaylists
    // is missing, id is R.id.rvPlaylists when the break lands, and the message names it.
    missingId: {
      id = R.id.bottomInfoBar;
      LinearLayout bottomInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoBar == null) {
        break missingId;
      }

      id = R.id.btnAddPlaylist;
      LinearLayout btnAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPlaylist == null) {
        break missingId;
      }

      id = R.id.includeTopBar;
      // Looked up as a plain View and passed to TopbarBinding.bind, so anything that call throws
      // happens before rightInfoPanel and the later views are checked.
      View includeTopBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBar == null) {
        break missingId;
      }
      TopbarBinding binding_includeTopBar = TopbarBinding.bind(includeTopBar);

      // No id lookup and no null check: the root itself is reused, so playlistRoot and getRoot
      // return the same view. The cast ties the root to LinearLayout.
      LinearLayout playlistRoot = (LinearLayout) rootView;

      id = R.id.rightInfoPanel;
      View rightInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightInfoPanel == null) {
        break missingId;
      }

      id = R.id.rvPlaylists;
      RecyclerView rvPlaylists = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaylists == null) {
        break missingId;
      }

      id = R.id.txtInfoSubtitle;
      TextView txtInfoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtInfoSubtitle == null) {
        break missingId;
      }

      id = R.id.txtInfoTitle;
      TextView txtInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtInfoTitle == null) {
        break missingId;
      }

      id = R.id.txtPlaylistSectionHint;
      TextView txtPlaylistSectionHint = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaylistSectionHint == null) {
        break missingId;
      }

      id = R.id.txtPlaylistSectionTitle;
      TextView txtPlaylistSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaylistSectionTitle == null) {
        break missingId;
      }

      id = R.id.txtSelectedPlaylistName;
      TextView txtSelectedPlaylistName = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedPlaylistName == null) {
        break missingId;
      }

      id = R.id.txtSelectedPlaylistUrl;
      TextView txtSelectedPlaylistUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedPlaylistUrl == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast matches the one made for playlistRoot.
      return new ActivityPlaylistBinding((LinearLayout) rootView, bottomInfoBar, btnAddPlaylist,
          binding_includeTopBar, playlistRoot, rightInfoPanel, rvPlaylists, txtInfoSubtitle,
          txtInfoTitle, txtPlaylistSectionHint, txtPlaylistSectionTitle, txtSelectedPlaylistName,
          txtSelectedPlaylistUrl);
    }
    // Reached only through a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
