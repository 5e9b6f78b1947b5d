/*
 * Holds typed references to the views of the adult password dialog layout: cancel and OK text
 * views, four separate PIN edit fields, and title, subtitle and error text views. The inflate
 * methods create the layout and hand it to bind, and bind can also be called on a view that was
 * already inflated. bind resolves every child by id and only then calls the private constructor,
 * so each field of a returned instance holds a found view. A missing view ends in a
 * NullPointerException that names its id.
 */
package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

public final class DialogAdultPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancelAdult;

  @NonNull
  public final TextView btnOkAdult;

  /**
   * Each PIN entry field is exposed on its own, etPin1 through etPin4, and bind requires all four;
   * the binding does not group them into an array or list.
   */
  @NonNull
  public final EditText etPin1;

  @NonNull
  public final EditText etPin2;

  @NonNull
  public final EditText etPin3;

  @NonNull
  public final EditText etPin4;

  @NonNull
  public final TextView txtAdultError;

  @NonNull
  public final TextView txtAdultSubtitle;

  @NonNull
  public final TextView txtAdultTitle;

  private DialogAdultPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancelAdult, @NonNull TextView btnOkAdult, @NonNull EditText etPin1,
      @NonNull EditText etPin2, @NonNull EditText etPin3, @NonNull EditText etPin4,
      @NonNull TextView txtAdultError, @NonNull TextView txtAdultSubtitle,
      @NonNull TextView txtAdultTitle) {
    this.rootView = rootView;
    this.btnCancelAdult = btnCancelAdult;
    this.btnOkAdult = btnOkAdult;
    this.etPin1 = etPin1;
    this.etPin2 = etPin2;
    this.etPin3 = etPin3;
    this.etPin4 = etPin4;
    this.txtAdultError = txtAdultError;
    this.txtAdultSubtitle = txtAdultSubtitle;
    this.txtAdultTitle = txtAdultTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's XML layout attributes are ignored and the view is not
   * attached anywhere.
   */
  @NonNull
  public static DialogAdultPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdultPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_adult_password, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; bind runs after the view is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdultPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnCancelAdult;
      TextView btnCancelAdult = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAdult == null) {
        break missingId;
      }

      id = R.id.btnOkAdult;
      TextView btnOkAdult = ViewBindings.findChildViewById(rootView, id);
      if (btnOkAdult == null) {
        break missingId;
      }

      id = R.id.etPin1;
      EditText etPin1 = ViewBindings.findChildViewById(rootView, id);
      if (etPin1 == null) {
        break missingId;
      }

      id = R.id.etPin2;
      EditText etPin2 = ViewBindings.findChildViewById(rootView, id);
      if (etPin2 == null) {
        break missingId;
      }

      id = R.id.etPin3;
      EditText etPin3 = ViewBindings.findChildViewById(rootView, id);
      if (etPin3 == null) {
        break missingId;
      }

      id = R.id.etPin4;
      EditText etPin4 = ViewBindings.findChildViewById(rootView, id);
      if (etPin4 == null) {
        break missingId;
      }

      id = R.id.txtAdultError;
      TextView txtAdultError = ViewBindings.findChildViewById(rootView, id);
      if (txtAdultError == null) {
        break missingId;
      }

      id = R.id.txtAdultSubtitle;
      TextView txtAdultSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtAdultSubtitle == null) {
        break missingId;
      }

      id = R.id.txtAdultTitle;
      TextView txtAdultTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtAdultTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; a root that is not a LinearLayout then throws
      // ClassCastException at this cast.
      return new DialogAdultPasswordBinding((LinearLayout) rootView, btnCancelAdult, btnOkAdult,
          etPin1, etPin2, etPin3, etPin4, txtAdultError, txtAdultSubtitle, txtAdultTitle);
    }
    // If etPin3 is the first view missing, id holds R.id.etPin3 and the message ends with
    // id/etPin3; later fields such as etPin4 are never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
