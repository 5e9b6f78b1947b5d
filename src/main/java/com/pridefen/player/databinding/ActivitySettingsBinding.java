/*
 * Wraps the inflated settings layout in one object with typed references to its back button,
 * column containers, tile containers and text views, so callers reach each view through a field
 * instead of repeated lookups. Both inflate methods create the layout and end in bind, and bind
 * can also be called on a view that was inflated elsewhere. bind resolves every required child by
 * id and only then calls the private constructor, so an instance exists only when all views were
 * found. A missing view ends binding with a NullPointerException that names the resource id,
 * rather than leaving a null field.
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

/**
 * Meets the ViewBinding contract by returning the layout's top-level FrameLayout from getRoot;
 * every field is final and set once in the constructor, so a binding never changes after bind
 * returns it.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind stores this same object in settingsRoot too, so both always
   * refer to one FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnSettingsBack;

  @NonNull
  public final LinearLayout leftSettingsColumn;

  @NonNull
  public final LinearLayout rightSettingsColumn;

  @NonNull
  public final LinearLayout settingsColumns;

  @NonNull
  public final LinearLayout settingsContent;

  /**
   * Not found by an id lookup: bind casts the root itself, because findChildViewById searches only
   * below the view it is given and would not match the root.
   */
  @NonNull
  public final FrameLayout settingsRoot;

  /**
   * Every tile container and text view field from here on is required; bind throws if any one of
   * them is absent from the inflated layout.
   */
  @NonNull
  public final LinearLayout tileAddPlaylist;

  @NonNull
  public final LinearLayout tileChangePlaylist;

  @NonNull
  public final LinearLayout tileClearHistoryChannels;

  @NonNull
  public final LinearLayout tileClearHistoryMovies;

  @NonNull
  public final LinearLayout tileClearHistorySeries;

  @NonNull
  public final LinearLayout tileHideLiveCategories;

  @NonNull
  public final LinearLayout tileHideSeriesCategories;

  @NonNull
  public final LinearLayout tileHideVodCategories;

  @NonNull
  public final LinearLayout tileParentControlTurnOff;

  @NonNull
  public final LinearLayout tileParentalControl;

  @NonNull
  public final LinearLayout tileTestPlaylist;

  @NonNull
  public final LinearLayout tileUpdateNow;

  @NonNull
  public final TextView txtAddPlaylist;

  @NonNull
  public final TextView txtChangePlaylist;

  @NonNull
  public final TextView txtClearHistoryChannels;

  @NonNull
  public final TextView txtClearHistoryMovies;

  @NonNull
  public final TextView txtClearHistorySeries;

  @NonNull
  public final TextView txtHideLiveCategories;

  @NonNull
  public final TextView txtHideSeriesCategories;

  @NonNull
  public final TextView txtHideVodCategories;

  @NonNull
  public final TextView txtParentControlTurnOff;

  @NonNull
  public final TextView txtParentalControl;

  @NonNull
  public final TextView txtSettingsTitle;

  @NonNull
  public final TextView txtTestPlaylist;

  @NonNull
  public final TextView txtUpdateNow;

  /**
   * Private, so an instance can only be obtained through bind, which passes a checked, non-null
   * view for each parameter; the constructor itself does no checks.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnSettingsBack,
      @NonNull LinearLayout leftSettingsColumn, @NonNull LinearLayout rightSettingsColumn,
      @NonNull LinearLayout settingsColumns, @NonNull LinearLayout settingsContent,
      @NonNull FrameLayout settingsRoot, @NonNull LinearLayout tileAddPlaylist,
      @NonNull LinearLayout tileChangePlaylist, @NonNull LinearLayout tileClearHistoryChannels,
      @NonNull LinearLayout tileClearHistoryMovies, @NonNull LinearLayout tileClearHistorySeries,
      @NonNull LinearLayout tileHideLiveCategories,
      @NonNull LinearLayout tileHideSeriesCategories, @NonNull LinearLayout tileHideVodCategories,
      @NonNull LinearLayout tileParentControlTurnOff, @NonNull LinearLayout tileParentalControl,
      @NonNull LinearLayout tileTestPlaylist, @NonNull LinearLayout tileUpdateNow,
      @NonNull TextView txtAddPlaylist, @NonNull TextView txtChangePlaylist,
      @NonNull TextView txtClearHistoryChannels, @NonNull TextView txtClearHistoryMovies,
      @NonNull TextView txtClearHistorySeries, @NonNull TextView txtHideLiveCategories,
      @NonNull TextView txtHideSeriesCategories, @NonNull TextView txtHideVodCategories,
      @NonNull TextView txtParentControlTurnOff, @NonNull TextView txtParentalControl,
      @NonNull TextView txtSettingsTitle, @NonNull TextView txtTestPlaylist,
      @NonNull TextView txtUpdateNow) {
    this.rootView = rootView;
    this.btnSettingsBack = btnSettingsBack;
    this.leftSettingsColumn = leftSettingsColumn;
    this.rightSettingsColumn = rightSettingsColumn;
    this.settingsColumns = settingsColumns;
    this.settingsContent = settingsContent;
    this.settingsRoot = settingsRoot;
    this.tileAddPlaylist = tileAddPlaylist;
    this.tileChangePlaylist = tileChangePlaylist;
    this.tileClearHistoryChannels = tileClearHistoryChannels;
    this.tileClearHistoryMovies = tileClearHistoryMovies;
    this.tileClearHistorySeries = tileClearHistorySeries;
    this.tileHideLiveCategories = tileHideLiveCategories;
    this.tileHideSeriesCategories = tileHideSeriesCategories;
    this.tileHideVodCategories = tileHideVodCategories;
    this.tileParentControlTurnOff = tileParentControlTurnOff;
    this.tileParentalControl = tileParentalControl;
    this.tileTestPlaylist = tileTestPlaylist;
    this.tileUpdateNow = tileUpdateNow;
    this.txtAddPlaylist = txtAddPlaylist;
    this.txtChangePlaylist = txtChangePlaylist;
    this.txtClearHistoryChannels = txtClearHistoryChannels;
    this.txtClearHistoryMovies = txtClearHistoryMovies;
    this.txtClearHistorySeries = txtClearHistorySeries;
    this.txtHideLiveCategories = txtHideLiveCategories;
    this.txtHideSeriesCategories = txtHideSeriesCategories;
    this.txtHideVodCategories = txtHideVodCategories;
    this.txtParentControlTurnOff = txtParentControlTurnOff;
    this.txtParentalControl = txtParentalControl;
    this.txtSettingsTitle = txtSettingsTitle;
    this.txtTestPlaylist = txtTestPlaylist;
    this.txtUpdateNow = txtUpdateNow;
  }

  /**
   * Returns the view that bind was given, the same FrameLayout exposed as settingsRoot.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes from the XML are not resolved against
   * any container and nothing is attached; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout parameters are built for that
   * container; attach is always false there, and the view is added by hand below when
   * attachToParent is true. When attachToParent is true, parent must be non-null, since addView is
   * called on it directly.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a layout that lacks a required view is already inside
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Accepts any view with this layout's structure, not only one from inflate; the root must be a
   * FrameLayout, or the cast further down throws ClassCastException.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labelled block lets each failed lookup jump past the return to the shared error code
    // below, with id still holding the id that failed. The label and the later String share a name
    // without clashing because Java keeps labels and variables in separate namespaces.
    missingId: {
      // Lookups run in alphabetical order of field name, so when several views are missing only
      // the first in that order is reported; with both tileTestPlaylist and txtUpdateNow absent,
      // the message names tileTestPlaylist.
      id = R.id.btnSettingsBack;
      // findChildViewById searches the root's descendants and returns null when nothing matches or
      // when the root is not a ViewGroup, so a root that is not a group fails right here, on the
      // first id.
      ImageView btnSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsBack == null) {
        break missingId;
      }

      id = R.id.leftSettingsColumn;
      LinearLayout leftSettingsColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftSettingsColumn == null) {
        break missingId;
      }

      id = R.id.rightSettingsColumn;
      LinearLayout rightSettingsColumn = ViewBindings.findChildViewById(rootView, id);
      if (rightSettingsColumn == null) {
        break missingId;
      }

      id = R.id.settingsColumns;
      LinearLayout settingsColumns = ViewBindings.findChildViewById(rootView, id);
      if (settingsColumns == null) {
        break missingId;
      }

      id = R.id.settingsContent;
      LinearLayout settingsContent = ViewBindings.findChildViewById(rootView, id);
      if (settingsContent == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root that is not a FrameLayout throws
      // ClassCastException only after the first five lookups succeed, and a view missing among
      // those five is reported first.
      FrameLayout settingsRoot = (FrameLayout) rootView;

      id = R.id.tileAddPlaylist;
      LinearLayout tileAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tileAddPlaylist == null) {
        break missingId;
      }

      id = R.id.tileChangePlaylist;
      LinearLayout tileChangePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tileChangePlaylist == null) {
        break missingId;
      }

      id = R.id.tileClearHistoryChannels;
      LinearLayout tileClearHistoryChannels = ViewBindings.findChildViewById(rootView, id);
      if (tileClearHistoryChannels == null) {
        break missingId;
      }

      id = R.id.tileClearHistoryMovies;
      LinearLayout tileClearHistoryMovies = ViewBindings.findChildViewById(rootView, id);
      if (tileClearHistoryMovies == null) {
        break missingId;
      }

      id = R.id.tileClearHistorySeries;
      LinearLayout tileClearHistorySeries = ViewBindings.findChildViewById(rootView, id);
      if (tileClearHistorySeries == null) {
        break missingId;
      }

      id = R.id.tileHideLiveCategories;
      LinearLayout tileHideLiveCategories = ViewBindings.findChildViewById(rootView, id);
      if (tileHideLiveCategories == null) {
        break missingId;
      }

      id = R.id.tileHideSeriesCategories;
      LinearLayout tileHideSeriesCategories = ViewBindings.findChildViewById(rootView, id);
      if (tileHideSeriesCategories == null) {
        break missingId;
      }

      id = R.id.tileHideVodCategories;
      LinearLayout tileHideVodCategories = ViewBindings.findChildViewById(rootView, id);
      if (tileHideVodCategories == null) {
        break missingId;
      }

      id = R.id.tileParentControlTurnOff;
      LinearLayout tileParentControlTurnOff = ViewBindings.findChildViewById(rootView, id);
      if (tileParentControlTurnOff == null) {
        break missingId;
      }

      id = R.id.tileParentalControl;
      LinearLayout tileParentalControl = ViewBindings.findChildViewById(rootView, id);
      if (tileParentalControl == null) {
        break missingId;
      }

      id = R.id.tileTestPlaylist;
      LinearLayout tileTestPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tileTestPlaylist == null) {
        break missingId;
      }

      id = R.id.tileUpdateNow;
      LinearLayout tileUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (tileUpdateNow == null) {
        break missingId;
      }

      id = R.id.txtAddPlaylist;
      TextView txtAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (txtAddPlaylist == null) {
        break missingId;
      }

      id = R.id.txtChangePlaylist;
      TextView txtChangePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (txtChangePlaylist == null) {
        break missingId;
      }

      id = R.id.txtClearHistoryChannels;
      TextView txtClearHistoryChannels = ViewBindings.findChildViewById(rootView, id);
      if (txtClearHistoryChannels == null) {
        break missingId;
      }

      id = R.id.txtClearHistoryMovies;
      TextView txtClearHistoryMovies = ViewBindings.findChildViewById(rootView, id);
      if (txtClearHistoryMovies == null) {
        break missingId;
      }

      id = R.id.txtClearHistorySeries;
      TextView txtClearHistorySeries = ViewBindings.findChildViewById(rootView, id);
      if (txtClearHistorySeries == null) {
        break missingId;
      }

      id = R.id.txtHideLiveCategories;
      TextView txtHideLiveCategories = ViewBindings.findChildViewById(rootView, id);
      if (txtHideLiveCategories == null) {
        break missingId;
      }

      id = R.id.txtHideSeriesCategories;
      TextView txtHideSeriesCategories = ViewBindings.findChildViewById(rootView, id);
      if (txtHideSeriesCategories == null) {
        break missingId;
      }

      id = R.id.txtHideVodCategories;
      TextView txtHideVodCategories = ViewBindings.findChildViewById(rootView, id);
      if (txtHideVodCategories == null) {
        break missingId;
      }

      id = R.id.txtParentControlTurnOff;
      TextView txtParentControlTurnOff = ViewBindings.findChildViewById(rootView, id);
      if (txtParentControlTurnOff == null) {
        break missingId;
      }

      id = R.id.txtParentalControl;
      TextView txtParentalControl = ViewBindings.findChildViewById(rootView, id);
      if (txtParentalControl == null) {
        break missingId;
      }

      id = R.id.txtSettingsTitle;
      TextView txtSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSettingsTitle == null) {
        break missingId;
      }

      id = R.id.txtTestPlaylist;
      TextView txtTestPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (txtTestPlaylist == null) {
        break missingId;
      }

      id = R.id.txtUpdateNow;
      TextView txtUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateNow == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; rootView is cast again for the root
      // parameter, giving the same object that settingsRoot holds.
      return new ActivitySettingsBinding((FrameLayout) rootView, btnSettingsBack,
          leftSettingsColumn, rightSettingsColumn, settingsColumns, settingsContent, settingsRoot,
          tileAddPlaylist, tileChangePlaylist, tileClearHistoryChannels, tileClearHistoryMovies,
          tileClearHistorySeries, tileHideLiveCategories, tileHideSeriesCategories,
          tileHideVodCategories, tileParentControlTurnOff, tileParentalControl, tileTestPlaylist,
          tileUpdateNow, txtAddPlaylist, txtChangePlaylist, txtClearHistoryChannels,
          txtClearHistoryMovies, txtClearHistorySeries, txtHideLiveCategories,
          txtHideSeriesCategories, txtHideVodCategories, txtParentControlTurnOff,
          txtParentalControl, txtSettingsTitle, txtTestPlaylist, txtUpdateNow);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // package:type/entry name, so the message ends with something like id/tileUpdateNow.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the NonNull return contract: bind never returns null, and no binding is
    // built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
