/*
 * Provides a binding for the item_small_button_exit layout, a CardView root with no bound
 * children. inflate creates the view, optionally adds it to parent, and calls bind, which
 * null-checks and casts the root.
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

public final class ItemSmallButtonExitBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Private; bind is the only caller.
   */
  private ItemSmallButtonExitBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmallButtonExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmallButtonExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the CardView is returned; parent supplies layout params
    // only.
    View root = inflater.inflate(R.layout.item_small_button_exit, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmallButtonExitBinding bind(@NonNull View rootView) {
    // Fails with the parameter name as its message, not a missing-id message, since no ids are
    // looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a CardView.
    return new ItemSmallButtonExitBinding((CardView) rootView);
  }
}
