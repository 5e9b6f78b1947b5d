/*
 * Wraps the item_category layout, a LinearLayout holding two TextViews, in typed fields. inflate
 * builds the views and hands the root to bind. The root also serves as categoryItemRoot, so only
 * the two text views can be reported missing.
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

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; bind sets both from one cast.
   */
  @NonNull
  public final LinearLayout categoryItemRoot;

  @NonNull
  public final TextView txtCategoryCount;

  @NonNull
  public final TextView txtCategoryName;

  private ItemCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryItemRoot, @NonNull TextView txtCategoryCount,
      @NonNull TextView txtCategoryName) {
    this.rootView = rootView;
    this.categoryItemRoot = categoryItemRoot;
    this.txtCategoryCount = txtCategoryCount;
    this.txtCategoryName = txtCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, reaches bind; parent only lends its
    // layout params.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    missingId: {
      // The root is cast rather than looked up, and this happens first. A root of another type
      // therefore throws ClassCastException before any child is checked.
      LinearLayout categoryItemRoot = (LinearLayout) rootView;

      // If txtCategoryCount is absent, the block breaks here and txtCategoryName is never
      // searched.
      id = R.id.txtCategoryCount;
      TextView txtCategoryCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoryCount == null) {
        break missingId;
      }

      id = R.id.txtCategoryName;
      TextView txtCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoryName == null) {
        break missingId;
      }

      return new ItemCategoryBinding((LinearLayout) rootView, categoryItemRoot, txtCategoryCount,
          txtCategoryName);
    }
    // id holds the id of the first absent child, which becomes a package:type/entry name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
