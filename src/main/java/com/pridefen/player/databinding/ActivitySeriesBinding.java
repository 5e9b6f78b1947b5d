/*
 * Binds the activity_series layout by keeping only its root FrameLayout, with no child references;
 * both inflate overloads finish in bind, which null-checks and casts the root.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pridefen.player.R;

public final class ActivitySeriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivitySeriesBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesBinding bind(@NonNull View rootView) {
    // A null argument fails immediately with the message "rootView", instead of producing a
    // binding whose getRoot is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the layout's root is not a FrameLayout.
    return new ActivitySeriesBinding((FrameLayout) rootView);
  }
}
