/*
 * Wraps the item_small_button_account layout, whose root is a CardView with no bound children.
 * inflate creates the view and passes it to bind, which only checks for null and casts. getRoot is
 * the only way to reach the view.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.pridefen.player.R;

public final class ItemSmallButtonAccountBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private ItemSmallButtonAccountBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmallButtonAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmallButtonAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the CardView itself, not parent, is returned and bound.
    View root = inflater.inflate(R.layout.item_small_button_account, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmallButtonAccountBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only validation; its message is just
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a CardView.
    return new ItemSmallButtonAccountBinding((CardView) rootView);
  }
}
