/*
 * Binds the dialog_exit_confirm layout, a LinearLayout root with four TextViews, to typed fields.
 * inflate builds the layout without attaching it through the inflater, optionally adds it to a
 * parent, and passes the root to bind. bind finds each child once and either returns a complete
 * binding or throws with the name of the first absent view.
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

public final class DialogExitConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnExitNo;

  @NonNull
  public final TextView btnExitYes;

  @NonNull
  public final TextView txtExitMessage;

  @NonNull
  public final TextView txtExitTitle;

  /**
   * Only bind calls this, after all four lookups returned non-null.
   */
  private DialogExitConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView btnExitNo,
      @NonNull TextView btnExitYes, @NonNull TextView txtExitMessage,
      @NonNull TextView txtExitTitle) {
    this.rootView = rootView;
    this.btnExitNo = btnExitNo;
    this.btnExitYes = btnExitYes;
    this.txtExitMessage = txtExitMessage;
    this.txtExitTitle = txtExitTitle;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root itself; passing
    // parent still lets its layout params apply.
    View root = inflater.inflate(R.layout.dialog_exit_confirm, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitConfirmBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    missingId: {
      // The order of checks is btnExitNo, btnExitYes, txtExitMessage, txtExitTitle. If btnExitYes
      // and txtExitTitle were both absent, the error names btnExitYes, because the block breaks at
      // the first miss.
      id = R.id.btnExitNo;
      TextView btnExitNo = ViewBindings.findChildViewById(rootView, id);
      if (btnExitNo == null) {
        break missingId;
      }

      id = R.id.btnExitYes;
      TextView btnExitYes = ViewBindings.findChildViewById(rootView, id);
      if (btnExitYes == null) {
        break missingId;
      }

      id = R.id.txtExitMessage;
      TextView txtExitMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtExitMessage == null) {
        break missingId;
      }

      id = R.id.txtExitTitle;
      TextView txtExitTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtExitTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type.
      return new DialogExitConfirmBinding((LinearLayout) rootView, btnExitNo, btnExitYes,
          txtExitMessage, txtExitTitle);
    }
    // id still holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
