/*
 * Inflates or wraps the account screen layout and holds typed references to its root FrameLayout,
 * card, overlay, back button and five text views. Both inflate overloads end in bind, which looks
 * up each required child by ID and builds the binding only once all of them are found. If any
 * child is missing, bind throws a NullPointerException that names the missing ID, so callers get
 * either a complete binding or an exception. The root view is exposed twice: through getRoot and
 * as the public accountRoot field.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

public final class ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout accountCard;

  @NonNull
  public final View accountOverlay;

  @NonNull
  public final FrameLayout accountRoot;

  @NonNull
  public final ImageView btnBackTop;

  @NonNull
  public final TextView txtAccountExpireDate;

  @NonNull
  public final TextView txtAccountState;

  @NonNull
  public final TextView txtKey;

  @NonNull
  public final TextView txtMac;

  @NonNull
  public final TextView txtPlaylistExpiryDate;

  private ActivityAccountBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout accountCard,
      @NonNull View accountOverlay, @NonNull FrameLayout accountRoot,
      @NonNull ImageView btnBackTop, @NonNull TextView txtAccountExpireDate,
      @NonNull TextView txtAccountState, @NonNull TextView txtKey, @NonNull TextView txtMac,
      @NonNull TextView txtPlaylistExpiryDate) {
    this.rootView = rootView;
    this.accountCard = accountCard;
    this.accountOverlay = accountOverlay;
    this.accountRoot = accountRoot;
    this.btnBackTop = btnBackTop;
    this.txtAccountExpireDate = txtAccountExpireDate;
    this.txtAccountState = txtAccountState;
    this.txtKey = txtKey;
    this.txtMac = txtMac;
    this.txtPlaylistExpiryDate = txtPlaylistExpiryDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // This returns the same FrameLayout object that bind also stores in accountRoot.
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the returned root to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching is done separately below. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. Breaking out of this block on the first null therefore
    // leaves id holding the first missing view's ID for the error message.
    missingId: {
      id = R.id.accountCard;
      LinearLayout accountCard = ViewBindings.findChildViewById(rootView, id);
      if (accountCard == null) {
        break missingId;
      }

      id = R.id.accountOverlay;
      View accountOverlay = ViewBindings.findChildViewById(rootView, id);
      if (accountOverlay == null) {
        break missingId;
      }

      // The root itself serves as accountRoot instead of being looked up. A layout whose root is
      // not a FrameLayout fails this cast with a ClassCastException.
      FrameLayout accountRoot = (FrameLayout) rootView;

      id = R.id.btnBackTop;
      ImageView btnBackTop = ViewBindings.findChildViewById(rootView, id);
      if (btnBackTop == null) {
        break missingId;
      }

      id = R.id.txtAccountExpireDate;
      TextView txtAccountExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountExpireDate == null) {
        break missingId;
      }

      id = R.id.txtAccountState;
      TextView txtAccountState = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountState == null) {
        break missingId;
      }

      id = R.id.txtKey;
      TextView txtKey = ViewBindings.findChildViewById(rootView, id);
      if (txtKey == null) {
        break missingId;
      }

      id = R.id.txtMac;
      TextView txtMac = ViewBindings.findChildViewById(rootView, id);
      if (txtMac == null) {
        break missingId;
      }

      id = R.id.txtPlaylistExpiryDate;
      TextView txtPlaylistExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaylistExpiryDate == null) {
        break missingId;
      }

      return new ActivityAccountBinding((FrameLayout) rootView, accountCard, accountOverlay,
          accountRoot, btnBackTop, txtAccountExpireDate, txtAccountState, txtKey, txtMac,
          txtPlaylistExpiryDate);
    }
    // For example, if txtKey is absent, id still equals R.id.txtKey. The message then carries that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
