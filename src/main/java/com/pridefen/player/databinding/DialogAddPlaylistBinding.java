/*
 * Holds typed references to the views of the add-playlist dialog layout: two text views used as
 * cancel and save controls, edit fields for a name and a URL, and title, subtitle and error text
 * views. Both inflate methods end in bind, and bind can also take a view that was already
 * inflated. bind looks up each child by id and builds the object only when all of them were found;
 * otherwise it throws a NullPointerException naming the missing id.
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

public final class DialogAddPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both controls are typed as TextView rather than Button, so the binding exposes only TextView
   * methods for them.
   */
  @NonNull
  public final TextView btnCancelPlaylist;

  @NonNull
  public final TextView btnSavePlaylist;

  @NonNull
  public final EditText etPlaylistName;

  @NonNull
  public final EditText etPlaylistUrl;

  @NonNull
  public final TextView txtPlaylistDialogError;

  @NonNull
  public final TextView txtPlaylistDialogSubtitle;

  @NonNull
  public final TextView txtPlaylistDialogTitle;

  private DialogAddPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancelPlaylist, @NonNull TextView btnSavePlaylist,
      @NonNull EditText etPlaylistName, @NonNull EditText etPlaylistUrl,
      @NonNull TextView txtPlaylistDialogError, @NonNull TextView txtPlaylistDialogSubtitle,
      @NonNull TextView txtPlaylistDialogTitle) {
    this.rootView = rootView;
    this.btnCancelPlaylist = btnCancelPlaylist;
    this.btnSavePlaylist = btnSavePlaylist;
    this.etPlaylistName = etPlaylistName;
    this.etPlaylistUrl = etPlaylistUrl;
    this.txtPlaylistDialogError = txtPlaylistDialogError;
    this.txtPlaylistDialogSubtitle = txtPlaylistDialogSubtitle;
    this.txtPlaylistDialogTitle = txtPlaylistDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout parameters; attaching happens below, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_add_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, but the cast happens only after all seven lookups pass, so a
   * missing child is reported before a wrong root type.
   */
  @NonNull
  public static DialogAddPlaylistBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnCancelPlaylist;
      TextView btnCancelPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPlaylist == null) {
        break missingId;
      }

      id = R.id.btnSavePlaylist;
      TextView btnSavePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePlaylist == null) {
        break missingId;
      }

      id = R.id.etPlaylistName;
      EditText etPlaylistName = ViewBindings.findChildViewById(rootView, id);
      if (etPlaylistName == null) {
        break missingId;
      }

      id = R.id.etPlaylistUrl;
      EditText etPlaylistUrl = ViewBindings.findChildViewById(rootView, id);
      if (etPlaylistUrl == null) {
        break missingId;
      }

      id = R.id.txtPlaylistDialogError;
      TextView txtPlaylistDialogError = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaylistDialogError == null) {
        break missingId;
      }

      id = R.id.txtPlaylistDialogSubtitle;
      TextView txtPlaylistDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaylistDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.txtPlaylistDialogTitle;
      TextView txtPlaylistDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaylistDialogTitle == null) {
        break missingId;
      }

      return new DialogAddPlaylistBinding((LinearLayout) rootView, btnCancelPlaylist,
          btnSavePlaylist, etPlaylistName, etPlaylistUrl, txtPlaylistDialogError,
          txtPlaylistDialogSubtitle, txtPlaylistDialogTitle);
    }
    // id holds the id of the first lookup that failed, in the order above; with both etPlaylistUrl
    // and txtPlaylistDialogTitle missing, the message names etPlaylistUrl, as a package:type/entry
    // name ending in id/etPlaylistUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
