/*
 * Gives typed access to the dialog_sort_options layout: a LinearLayout root holding txtSortTitle
 * and six itemSort TextViews. inflate creates the views and defers to bind. bind walks the seven
 * ids in a fixed order and returns a binding only when every one resolves. Otherwise it throws a
 * NullPointerException that carries the resource name of the first missing id.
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

public final class DialogSortOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six itemSort fields and txtSortTitle are final references found by bind; none is ever
   * reassigned.
   */
  @NonNull
  public final TextView itemSortAdded;

  @NonNull
  public final TextView itemSortId;

  @NonNull
  public final TextView itemSortNameAsc;

  @NonNull
  public final TextView itemSortNameDesc;

  @NonNull
  public final TextView itemSortProviderDefault;

  @NonNull
  public final TextView itemSortRating;

  @NonNull
  public final TextView txtSortTitle;

  /**
   * Private; the only caller is bind, which passes each view in the same order as the fields.
   */
  private DialogSortOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemSortAdded, @NonNull TextView itemSortId,
      @NonNull TextView itemSortNameAsc, @NonNull TextView itemSortNameDesc,
      @NonNull TextView itemSortProviderDefault, @NonNull TextView itemSortRating,
      @NonNull TextView txtSortTitle) {
    this.rootView = rootView;
    this.itemSortAdded = itemSortAdded;
    this.itemSortId = itemSortId;
    this.itemSortNameAsc = itemSortNameAsc;
    this.itemSortNameDesc = itemSortNameDesc;
    this.itemSortProviderDefault = itemSortProviderDefault;
    this.itemSortRating = itemSortRating;
    this.txtSortTitle = txtSortTitle;
  }

  /**
   * Covariant override, so callers get the root as a LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSortOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSortOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root. Attaching here would make
    // inflate return parent instead, which bind could not use.
    View root = inflater.inflate(R.layout.dialog_sort_options, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSortOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    // A break anywhere inside skips the return and lands on the throw after the block.
    missingId: {
      // Assigning id before each lookup keeps the error exact. With itemSortRating missing, six
      // lookups run, five succeed, and id equals R.id.itemSortRating when the block is left.
      id = R.id.itemSortAdded;
      TextView itemSortAdded = ViewBindings.findChildViewById(rootView, id);
      if (itemSortAdded == null) {
        break missingId;
      }

      id = R.id.itemSortId;
      TextView itemSortId = ViewBindings.findChildViewById(rootView, id);
      if (itemSortId == null) {
        break missingId;
      }

      id = R.id.itemSortNameAsc;
      TextView itemSortNameAsc = ViewBindings.findChildViewById(rootView, id);
      if (itemSortNameAsc == null) {
        break missingId;
      }

      id = R.id.itemSortNameDesc;
      TextView itemSortNameDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemSortNameDesc == null) {
        break missingId;
      }

      id = R.id.itemSortProviderDefault;
      TextView itemSortProviderDefault = ViewBindings.findChildViewById(rootView, id);
      if (itemSortProviderDefault == null) {
        break missingId;
      }

      id = R.id.itemSortRating;
      TextView itemSortRating = ViewBindings.findChildViewById(rootView, id);
      if (itemSortRating == null) {
        break missingId;
      }

      // txtSortTitle is checked last, so it is reported only when all six itemSort views were
      // found.
      id = R.id.txtSortTitle;
      TextView txtSortTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSortTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new DialogSortOptionsBinding((LinearLayout) rootView, itemSortAdded, itemSortId,
          itemSortNameAsc, itemSortNameDesc, itemSortProviderDefault, itemSortRating,
          txtSortTitle);
    }
    // Converts the int id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
