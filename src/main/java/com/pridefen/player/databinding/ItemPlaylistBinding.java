/*
 * Holds typed references to the item_playlist layout: a LinearLayout root and three TextViews.
 * inflate creates the views and passes the root to bind. bind reuses the root as itemRoot and
 * finds txtActive, txtName and txtUrl in that order, throwing with the name of the first one
 * absent.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

public final class ItemPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, set from one cast in bind.
   */
  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final TextView txtActive;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtUrl;

  private ItemPlaylistBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemRoot,
      @NonNull TextView txtActive, @NonNull TextView txtName, @NonNull TextView txtUrl) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.txtActive = txtActive;
    this.txtName = txtName;
    this.txtUrl = txtUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.item_playlist, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a wrong root type raises ClassCastException before a
      // missing child could be reported.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.txtActive;
      TextView txtActive = ViewBindings.findChildViewById(rootView, id);
      if (txtActive == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // Checked last, so if txtName and txtUrl are both absent, txtName is the one named.
      id = R.id.txtUrl;
      TextView txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      return new ItemPlaylistBinding((LinearLayout) rootView, itemRoot, txtActive, txtName, txtUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
