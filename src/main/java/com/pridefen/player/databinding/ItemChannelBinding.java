/*
 * Maps the item_channel layout, a LinearLayout with two TextViews, to typed fields. Instances come
 * from inflate, which creates the views, or from bind on an existing root. bind checks the two
 * children in order and throws, naming the first absent one.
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

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns both from a single cast of the root.
   */
  @NonNull
  public final LinearLayout channelItemRoot;

  @NonNull
  public final TextView txtChannelName;

  @NonNull
  public final TextView txtPlayingBadge;

  private ItemChannelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout channelItemRoot, @NonNull TextView txtChannelName,
      @NonNull TextView txtPlayingBadge) {
    this.rootView = rootView;
    this.channelItemRoot = channelItemRoot;
    this.txtChannelName = txtChannelName;
    this.txtPlayingBadge = txtPlayingBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout root, which bind needs.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    missingId: {
      // The root is cast first, without a lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before either child is searched.
      LinearLayout channelItemRoot = (LinearLayout) rootView;

      id = R.id.txtChannelName;
      TextView txtChannelName = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelName == null) {
        break missingId;
      }

      // Reached only when txtChannelName was found; if both children are absent, the message names
      // txtChannelName.
      id = R.id.txtPlayingBadge;
      TextView txtPlayingBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayingBadge == null) {
        break missingId;
      }

      return new ItemChannelBinding((LinearLayout) rootView, channelItemRoot, txtChannelName,
          txtPlayingBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
