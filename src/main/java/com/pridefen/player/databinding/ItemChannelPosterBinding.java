/*
 * Binds the item_channel_poster layout: a LinearLayout root containing an ImageView and three
 * TextViews. inflate produces the views and passes the root to bind, which casts the root and then
 * looks up the four children in a fixed order. The result is either a binding with every field
 * non-null or a NullPointerException naming the first child not found.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

public final class ItemChannelPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it needs no lookup, so it can never be the reported missing view.
   */
  @NonNull
  public final LinearLayout channelPosterRoot;

  /**
   * If the view found under this id is not an ImageView, the generic lookup's assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView imgChannelPoster;

  @NonNull
  public final TextView txtChannelName;

  @NonNull
  public final TextView txtChannelRating;

  @NonNull
  public final TextView txtPlayingBadge;

  /**
   * Private; bind supplies the views after confirming each one.
   */
  private ItemChannelPosterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout channelPosterRoot, @NonNull ImageView imgChannelPoster,
      @NonNull TextView txtChannelName, @NonNull TextView txtChannelRating,
      @NonNull TextView txtPlayingBadge) {
    this.rootView = rootView;
    this.channelPosterRoot = channelPosterRoot;
    this.imgChannelPoster = imgChannelPoster;
    this.txtChannelName = txtChannelName;
    this.txtChannelRating = txtChannelRating;
    this.txtPlayingBadge = txtPlayingBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the root as the return value; parent, if any, provides layout
    // params only.
    View root = inflater.inflate(R.layout.item_channel_poster, parent, false);
    // Throws NullPointerException at addView if the flag is true and parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelPosterBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    missingId: {
      // Casting before the lookups means a non-LinearLayout root fails here, before any child is
      // searched.
      LinearLayout channelPosterRoot = (LinearLayout) rootView;

      // The order is imgChannelPoster, txtChannelName, txtChannelRating, txtPlayingBadge. With
      // only txtChannelRating missing, two lookups succeed and id ends as R.id.txtChannelRating.
      id = R.id.imgChannelPoster;
      ImageView imgChannelPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgChannelPoster == null) {
        break missingId;
      }

      id = R.id.txtChannelName;
      TextView txtChannelName = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelName == null) {
        break missingId;
      }

      id = R.id.txtChannelRating;
      TextView txtChannelRating = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelRating == null) {
        break missingId;
      }

      id = R.id.txtPlayingBadge;
      TextView txtPlayingBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayingBadge == null) {
        break missingId;
      }

      return new ItemChannelPosterBinding((LinearLayout) rootView, channelPosterRoot,
          imgChannelPoster, txtChannelName, txtChannelRating, txtPlayingBadge);
    }
    // Builds the package:type/entry name of the id left by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
