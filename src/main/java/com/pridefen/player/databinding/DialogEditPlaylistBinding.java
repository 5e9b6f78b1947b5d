/*
 * Holds typed references to the views of the dialog_edit_playlist layout: a LinearLayout root with
 * two EditText fields and six TextViews. Callers get an instance from inflate, which builds the
 * layout and hands the new root to bind, or by calling bind on a root they already have. bind
 * resolves every child once, so code using the public fields never repeats a lookup. If a child is
 * not found, bind fails at once and names the first one it could not find.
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

public final class DialogEditPlaylistBinding implements ViewBinding {
  /**
   * The same object bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and set once by the private constructor, and bind passes only
   * views it has checked for null.
   */
  @NonNull
  public final TextView btnMorePlaylist;

  @NonNull
  public final TextView btnSaveEditPlaylist;

  @NonNull
  public final TextView btnTestPlaylist;

  @NonNull
  public final EditText etEditPlaylistName;

  @NonNull
  public final EditText etEditPlaylistUrl;

  @NonNull
  public final TextView txtDialogError;

  @NonNull
  public final TextView txtEditSubtitle;

  @NonNull
  public final TextView txtEditTitle;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private DialogEditPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMorePlaylist, @NonNull TextView btnSaveEditPlaylist,
      @NonNull TextView btnTestPlaylist, @NonNull EditText etEditPlaylistName,
      @NonNull EditText etEditPlaylistUrl, @NonNull TextView txtDialogError,
      @NonNull TextView txtEditSubtitle, @NonNull TextView txtEditTitle) {
    this.rootView = rootView;
    this.btnMorePlaylist = btnMorePlaylist;
    this.btnSaveEditPlaylist = btnSaveEditPlaylist;
    this.btnTestPlaylist = btnTestPlaylist;
    this.etEditPlaylistName = etEditPlaylistName;
    this.etEditPlaylistUrl = etEditPlaylistUrl;
    this.txtDialogError = txtDialogError;
    this.txtEditSubtitle = txtEditSubtitle;
    this.txtEditTitle = txtEditTitle;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. If it were true, inflate would return parent instead of
    // the layout root, and bind needs the layout root. When parent is given, it only supplies
    // layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_edit_playlist, parent, false);
    // attachToParent true needs a non-null parent, otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPlaylistBinding bind(@NonNull View rootView) {
    // Looks up each required child; on failure, id holds the one that was missing.
    int id;
    // A break from any failed lookup jumps past the constructor call to the throw below; the block
    // never ends normally because the return exits first.
    missingId: {
      // Each id is stored before its lookup, so after a break, id names exactly the absent view.
      // Lookups run in this order and the first miss wins: if only txtDialogError were absent, the
      // first five finds succeed and id ends as R.id.txtDialogError.
      id = R.id.btnMorePlaylist;
      TextView btnMorePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnMorePlaylist == null) {
        break missingId;
      }

      id = R.id.btnSaveEditPlaylist;
      TextView btnSaveEditPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveEditPlaylist == null) {
        break missingId;
      }

      id = R.id.btnTestPlaylist;
      TextView btnTestPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnTestPlaylist == null) {
        break missingId;
      }

      id = R.id.etEditPlaylistName;
      EditText etEditPlaylistName = ViewBindings.findChildViewById(rootView, id);
      if (etEditPlaylistName == null) {
        break missingId;
      }

      id = R.id.etEditPlaylistUrl;
      EditText etEditPlaylistUrl = ViewBindings.findChildViewById(rootView, id);
      if (etEditPlaylistUrl == null) {
        break missingId;
      }

      id = R.id.txtDialogError;
      TextView txtDialogError = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogError == null) {
        break missingId;
      }

      id = R.id.txtEditSubtitle;
      TextView txtEditSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEditSubtitle == null) {
        break missingId;
      }

      id = R.id.txtEditTitle;
      TextView txtEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEditTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all eight
      // children were found.
      return new DialogEditPlaylistBinding((LinearLayout) rootView, btnMorePlaylist,
          btnSaveEditPlaylist, btnTestPlaylist, etEditPlaylistName, etEditPlaylistUrl,
          txtDialogError, txtEditSubtitle, txtEditTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
