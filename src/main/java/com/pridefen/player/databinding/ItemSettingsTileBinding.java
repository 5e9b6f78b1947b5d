/*
 * Binds the item_settings_tile layout, a LinearLayout root with an ImageView and a TextView.
 * inflate builds the views and passes the root to bind. bind looks up tileIcon before it casts the
 * root, so a missing icon is reported ahead of a root of the wrong type.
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

public final class ItemSettingsTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tileIcon;

  /**
   * Same object as rootView; bind casts the root once for this field and again for rootView.
   */
  @NonNull
  public final LinearLayout tileRoot;

  @NonNull
  public final TextView tileText;

  private ItemSettingsTileBinding(@NonNull LinearLayout rootView, @NonNull ImageView tileIcon,
      @NonNull LinearLayout tileRoot, @NonNull TextView tileText) {
    this.rootView = rootView;
    this.tileIcon = tileIcon;
    this.tileRoot = tileRoot;
    this.tileText = tileText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root for bind.
    View root = inflater.inflate(R.layout.item_settings_tile, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsTileBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    missingId: {
      // Looked up first, so an absent tileIcon is reported even if the root is not a LinearLayout.
      id = R.id.tileIcon;
      ImageView tileIcon = ViewBindings.findChildViewById(rootView, id);
      if (tileIcon == null) {
        break missingId;
      }

      // Runs only after tileIcon was found; a root of another type throws ClassCastException here,
      // before tileText is searched.
      LinearLayout tileRoot = (LinearLayout) rootView;

      id = R.id.tileText;
      TextView tileText = ViewBindings.findChildViewById(rootView, id);
      if (tileText == null) {
        break missingId;
      }

      return new ItemSettingsTileBinding((LinearLayout) rootView, tileIcon, tileRoot, tileText);
    }
    // id is R.id.tileIcon or R.id.tileText, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
