/*
 * Binds the views of the activity_language layout to typed final fields, so callers reach each
 * view without their own id lookups. Either inflate overload inflates R.layout.activity_language
 * and passes the resulting tree to bind. bind looks up every id, stops at the first one that is
 * absent, and hands all found views to the private constructor. The constructor only stores
 * references, so each binding instance is tied to exactly one inflated tree. getRoot returns the
 * top FrameLayout, which is also exposed as languageRoot.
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
 * Every field is final and set once in the private constructor, so a binding can only be obtained
 * through inflate or bind, never built partly filled.
 */
public final class ActivityLanguageBinding implements ViewBinding {
    /**
     * The top-level view of the bound tree, returned by getRoot; bind fills it by casting the view
     * it was given, so it is the same object as languageRoot.
     */
    @NonNull private final FrameLayout rootView;

    /**
     * Containers found by id beneath the root: one per language entry, plus languageColumns,
     * languageContent, leftColumn and rightColumn. bind rejects a tree lacking any of these, so
     * none of these fields is ever null.
     */
    public final LinearLayout btnArabic, btnChinese, btnDutch, btnEnglish, btnFarsi,
            btnFrench, btnGerman, btnHindi, btnItalian, btnJapanese, btnKorean, btnNorwegian,
            btnPortuguese, btnRussian, btnSpanish, btnTurkish, languageColumns, languageContent,
            leftColumn, rightColumn;

    /**
     * Found by id beneath the root like the others, and guaranteed non-null by the same check in
     * bind.
     */
    public final ImageView btnBackTop;

    /**
     * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
     * refer to one object.
     */
    public final FrameLayout languageRoot;

    /**
     * Paired TextViews for each language entry (tick and txt forms) plus txtLanguageTitle. All are
     * required by bind, so callers may use them without null checks.
     */
    public final TextView tickArabic, tickChinese, tickDutch, tickEnglish, tickFarsi, tickFrench,
            tickGerman, tickHindi, tickItalian, tickJapanese, tickKorean, tickNorwegian,
            tickPortuguese, tickRussian, tickSpanish, tickTurkish, txtArabic, txtChinese,
            txtDutch, txtEnglish, txtFarsi, txtFrench, txtGerman, txtHindi, txtItalian,
            txtJapanese, txtKorean, txtLanguageTitle, txtNorwegian, txtPortuguese, txtRussian,
            txtSpanish, txtTurkish;

    /**
     * Private so that only bind can create an instance, after every required view has been found.
     * The parameter order must match the argument order at the end of bind exactly. Many
     * parameters share a type, so a swap there would compile but wire the wrong view to a field.
     */
    private ActivityLanguageBinding(@NonNull FrameLayout rootView,
            LinearLayout btnArabic, ImageView btnBackTop, LinearLayout btnChinese,
            LinearLayout btnDutch, LinearLayout btnEnglish, LinearLayout btnFarsi,
            LinearLayout btnFrench, LinearLayout btnGerman, LinearLayout btnHindi,
            LinearLayout btnItalian, LinearLayout btnJapanese, LinearLayout btnKorean,
            LinearLayout btnNorwegian, LinearLayout btnPortuguese, LinearLayout btnRussian,
            LinearLayout btnSpanish, LinearLayout btnTurkish,
            LinearLayout languageColumns, LinearLayout languageContent,
            FrameLayout languageRoot, LinearLayout leftColumn, LinearLayout rightColumn,
            TextView tickArabic, TextView tickChinese, TextView tickDutch, TextView tickEnglish,
            TextView tickFarsi, TextView tickFrench, TextView tickGerman, TextView tickHindi,
            TextView tickItalian, TextView tickJapanese, TextView tickKorean, TextView tickNorwegian,
            TextView tickPortuguese, TextView tickRussian, TextView tickSpanish, TextView tickTurkish,
            TextView txtArabic, TextView txtChinese, TextView txtDutch, TextView txtEnglish,
            TextView txtFarsi, TextView txtFrench, TextView txtGerman, TextView txtHindi,
            TextView txtItalian, TextView txtJapanese, TextView txtKorean,
            TextView txtLanguageTitle, TextView txtNorwegian, TextView txtPortuguese,
            TextView txtRussian, TextView txtSpanish, TextView txtTurkish) {
        // Plain reference copies with no lookups or checks; the non-null guarantee comes entirely
        // from bind having validated each argument first.
        this.rootView        = rootView;
        this.btnArabic       = btnArabic;
        this.btnBackTop      = btnBackTop;
        this.btnChinese      = btnChinese;
        this.btnDutch        = btnDutch;
        this.btnEnglish      = btnEnglish;
        this.btnFarsi        = btnFarsi;
        this.btnFrench       = btnFrench;
        this.btnGerman       = btnGerman;
        this.btnHindi        = btnHindi;
        this.btnItalian      = btnItalian;
        this.btnJapanese     = btnJapanese;
        this.btnKorean       = btnKorean;
        this.btnNorwegian    = btnNorwegian;
        this.btnPortuguese   = btnPortuguese;
        this.btnRussian      = btnRussian;
        this.btnSpanish      = btnSpanish;
        this.btnTurkish      = btnTurkish;
        this.languageColumns = languageColumns;
        this.languageContent = languageContent;
        this.languageRoot    = languageRoot;
        this.leftColumn      = leftColumn;
        this.rightColumn     = rightColumn;
        this.tickArabic      = tickArabic;
        this.tickChinese     = tickChinese;
        this.tickDutch       = tickDutch;
        this.tickEnglish     = tickEnglish;
        this.tickFarsi       = tickFarsi;
        this.tickFrench      = tickFrench;
        this.tickGerman      = tickGerman;
        this.tickHindi       = tickHindi;
        this.tickItalian     = tickItalian;
        this.tickJapanese    = tickJapanese;
        this.tickKorean      = tickKorean;
        this.tickNorwegian   = tickNorwegian;
        this.tickPortuguese  = tickPortuguese;
        this.tickRussian     = tickRussian;
        this.tickSpanish     = tickSpanish;
        this.tickTurkish     = tickTurkish;
        this.txtArabic       = txtArabic;
        this.txtChinese      = txtChinese;
        this.txtDutch        = txtDutch;
        this.txtEnglish      = txtEnglish;
        this.txtFarsi        = txtFarsi;
        this.txtFrench       = txtFrench;
        this.txtGerman       = txtGerman;
        this.txtHindi        = txtHindi;
        this.txtItalian      = txtItalian;
        this.txtJapanese     = txtJapanese;
        this.txtKorean       = txtKorean;
        this.txtLanguageTitle= txtLanguageTitle;
        this.txtNorwegian    = txtNorwegian;
        this.txtPortuguese   = txtPortuguese;
        this.txtRussian      = txtRussian;
        this.txtSpanish      = txtSpanish;
        this.txtTurkish      = txtTurkish;
    }

    /**
     * Meets the ViewBinding contract. Hosts typically pass this view to setContentView or return
     * it from a view-creation callback.
     */
    @NonNull @Override public FrameLayout getRoot() { return rootView; }

    /**
     * Convenience form for a standalone tree, such as an activity's content view: no parent, and
     * nothing is attached.
     */
    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the three-argument path never
        // reaches its addView call from here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it in one step; parent may be null only when attachToParent is
     * false.
     */
    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater while attachToRoot stays false. This lets LayoutInflater
        // build layout params suited to that parent without adding the view yet, so the return
        // value is the inflated layout root rather than the parent.
        View root = inflater.inflate(R.layout.activity_language, parent, false);
        // Attaching by hand after inflation keeps root pointing at the inflated layout. The
        // binding therefore wraps the layout's own root even when the caller asked for attachment.
        if (attachToParent) parent.addView(root);
        // Binding runs after any attachment, so a missing view surfaces as an exception only once
        // the tree has already been added to the parent.
        return bind(root);
    }

    /**
     * Binds an already-inflated tree, whether from inflate or from elsewhere. The view must be the
     * layout's root FrameLayout: the casts below throw ClassCastException for any other type.
     */
    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View view) {
        // Reassigned before each lookup so that missing receives the id that actually failed, and
        // the error names the exact absent view.
        int id;
        // Each line follows the same pattern: set id, look the view up beneath the root, and throw
        // at once if it is null. Checks run top to bottom, so only the first absent id in this
        // order is reported and later ones are not examined. If a layout variant lacks both
        // btnArabic and txtTurkish, for example, the error names only btnArabic.
        id=R.id.btnArabic;        LinearLayout btnArabic       = ViewBindings.findChildViewById(view, id); if(btnArabic==null)        throw missing(view,id);
        id=R.id.btnBackTop;       ImageView btnBackTop         = ViewBindings.findChildViewById(view, id); if(btnBackTop==null)       throw missing(view,id);
        id=R.id.btnChinese;       LinearLayout btnChinese      = ViewBindings.findChildViewById(view, id); if(btnChinese==null)       throw missing(view,id);
        id=R.id.btnDutch;         LinearLayout btnDutch        = ViewBindings.findChildViewById(view, id); if(btnDutch==null)         throw missing(view,id);
        id=R.id.btnEnglish;       LinearLayout btnEnglish      = ViewBindings.findChildViewById(view, id); if(btnEnglish==null)       throw missing(view,id);
        id=R.id.btnFarsi;         LinearLayout btnFarsi        = ViewBindings.findChildViewById(view, id); if(btnFarsi==null)         throw missing(view,id);
        id=R.id.btnFrench;        LinearLayout btnFrench       = ViewBindings.findChildViewById(view, id); if(btnFrench==null)        throw missing(view,id);
        id=R.id.btnGerman;        LinearLayout btnGerman       = ViewBindings.findChildViewById(view, id); if(btnGerman==null)        throw missing(view,id);
        id=R.id.btnHindi;         LinearLayout btnHindi        = ViewBindings.findChildViewById(view, id); if(btnHindi==null)         throw missing(view,id);
        id=R.id.btnItalian;       LinearLayout btnItalian      = ViewBindings.findChildViewById(view, id); if(btnItalian==null)       throw missing(view,id);
        id=R.id.btnJapanese;      LinearLayout btnJapanese     = ViewBindings.findChildViewById(view, id); if(btnJapanese==null)      throw missing(view,id);
        id=R.id.btnKorean;        LinearLayout btnKorean       = ViewBindings.findChildViewById(view, id); if(btnKorean==null)        throw missing(view,id);
        id=R.id.btnNorwegian;     LinearLayout btnNorwegian    = ViewBindings.findChildViewById(view, id); if(btnNorwegian==null)     throw missing(view,id);
        id=R.id.btnPortuguese;    LinearLayout btnPortuguese   = ViewBindings.findChildViewById(view, id); if(btnPortuguese==null)    throw missing(view,id);
        id=R.id.btnRussian;       LinearLayout btnRussian      = ViewBindings.findChildViewById(view, id); if(btnRussian==null)       throw missing(view,id);
        id=R.id.btnSpanish;       LinearLayout btnSpanish      = ViewBindings.findChildViewById(view, id); if(btnSpanish==null)       throw missing(view,id);
        id=R.id.btnTurkish;       LinearLayout btnTurkish      = ViewBindings.findChildViewById(view, id); if(btnTurkish==null)       throw missing(view,id);
        id=R.id.languageColumns;  LinearLayout languageColumns = ViewBindings.findChildViewById(view, id); if(languageColumns==null)  throw missing(view,id);
        id=R.id.languageContent;  LinearLayout languageContent = ViewBindings.findChildViewById(view, id); if(languageContent==null)  throw missing(view,id);
        // No lookup or null check here: the root is used directly. A non-FrameLayout root fails
        // with ClassCastException at this line instead of through missing.
        FrameLayout languageRoot = (FrameLayout) view;
        // Lookups continue in the same pattern after the root cast, so leftColumn and rightColumn
        // are still validated before any tick or txt view.
        id=R.id.leftColumn;       LinearLayout leftColumn      = ViewBindings.findChildViewById(view, id); if(leftColumn==null)       throw missing(view,id);
        id=R.id.rightColumn;      LinearLayout rightColumn     = ViewBindings.findChildViewById(view, id); if(rightColumn==null)      throw missing(view,id);
        // The tick views are required exactly like the containers; a layout without any of them
        // fails here, before any txt view is checked.
        id=R.id.tickArabic;       TextView tickArabic          = ViewBindings.findChildViewById(view, id); if(tickArabic==null)       throw missing(view,id);
        id=R.id.tickChinese;      TextView tickChinese         = ViewBindings.findChildViewById(view, id); if(tickChinese==null)      throw missing(view,id);
        id=R.id.tickDutch;        TextView tickDutch           = ViewBindings.findChildViewById(view, id); if(tickDutch==null)        throw missing(view,id);
        id=R.id.tickEnglish;      TextView tickEnglish         = ViewBindings.findChildViewById(view, id); if(tickEnglish==null)      throw missing(view,id);
        id=R.id.tickFarsi;        TextView tickFarsi           = ViewBindings.findChildViewById(view, id); if(tickFarsi==null)        throw missing(view,id);
        id=R.id.tickFrench;       TextView tickFrench          = ViewBindings.findChildViewById(view, id); if(tickFrench==null)       throw missing(view,id);
        id=R.id.tickGerman;       TextView tickGerman          = ViewBindings.findChildViewById(view, id); if(tickGerman==null)       throw missing(view,id);
        id=R.id.tickHindi;        TextView tickHindi           = ViewBindings.findChildViewById(view, id); if(tickHindi==null)        throw missing(view,id);
        id=R.id.tickItalian;      TextView tickItalian         = ViewBindings.findChildViewById(view, id); if(tickItalian==null)      throw missing(view,id);
        id=R.id.tickJapanese;     TextView tickJapanese        = ViewBindings.findChildViewById(view, id); if(tickJapanese==null)     throw missing(view,id);
        id=R.id.tickKorean;       TextView tickKorean          = ViewBindings.findChildViewById(view, id); if(tickKorean==null)       throw missing(view,id);
        id=R.id.tickNorwegian;    TextView tickNorwegian       = ViewBindings.findChildViewById(view, id); if(tickNorwegian==null)    throw missing(view,id);
        id=R.id.tickPortuguese;   TextView tickPortuguese      = ViewBindings.findChildViewById(view, id); if(tickPortuguese==null)   throw missing(view,id);
        id=R.id.tickRussian;      TextView tickRussian         = ViewBindings.findChildViewById(view, id); if(tickRussian==null)      throw missing(view,id);
        id=R.id.tickSpanish;      TextView tickSpanish         = ViewBindings.findChildViewById(view, id); if(tickSpanish==null)      throw missing(view,id);
        id=R.id.tickTurkish;      TextView tickTurkish         = ViewBindings.findChildViewById(view, id); if(tickTurkish==null)      throw missing(view,id);
        // The txt views run in alphabetical order, which places txtLanguageTitle between txtKorean
        // and txtNorwegian rather than at the start.
        id=R.id.txtArabic;        TextView txtArabic           = ViewBindings.findChildViewById(view, id); if(txtArabic==null)        throw missing(view,id);
        id=R.id.txtChinese;       TextView txtChinese          = ViewBindings.findChildViewById(view, id); if(txtChinese==null)       throw missing(view,id);
        id=R.id.txtDutch;         TextView txtDutch            = ViewBindings.findChildViewById(view, id); if(txtDutch==null)         throw missing(view,id);
        id=R.id.txtEnglish;       TextView txtEnglish          = ViewBindings.findChildViewById(view, id); if(txtEnglish==null)       throw missing(view,id);
        id=R.id.txtFarsi;         TextView txtFarsi            = ViewBindings.findChildViewById(view, id); if(txtFarsi==null)         throw missing(view,id);
        id=R.id.txtFrench;        TextView txtFrench           = ViewBindings.findChildViewById(view, id); if(txtFrench==null)        throw missing(view,id);
        id=R.id.txtGerman;        TextView txtGerman           = ViewBindings.findChildViewById(view, id); if(txtGerman==null)        throw missing(view,id);
        id=R.id.txtHindi;         TextView txtHindi            = ViewBindings.findChildViewById(view, id); if(txtHindi==null)         throw missing(view,id);
        id=R.id.txtItalian;       TextView txtItalian          = ViewBindings.findChildViewById(view, id); if(txtItalian==null)       throw missing(view,id);
        id=R.id.txtJapanese;      TextView txtJapanese         = ViewBindings.findChildViewById(view, id); if(txtJapanese==null)      throw missing(view,id);
        id=R.id.txtKorean;        TextView txtKorean           = ViewBindings.findChildViewById(view, id); if(txtKorean==null)        throw missing(view,id);
        // Title view, validated in the same all-or-nothing pass as the per-language views.
        id=R.id.txtLanguageTitle; TextView txtLanguageTitle    = ViewBindings.findChildViewById(view, id); if(txtLanguageTitle==null) throw missing(view,id);
        id=R.id.txtNorwegian;     TextView txtNorwegian        = ViewBindings.findChildViewById(view, id); if(txtNorwegian==null)     throw missing(view,id);
        id=R.id.txtPortuguese;    TextView txtPortuguese       = ViewBindings.findChildViewById(view, id); if(txtPortuguese==null)    throw missing(view,id);
        id=R.id.txtRussian;       TextView txtRussian          = ViewBindings.findChildViewById(view, id); if(txtRussian==null)       throw missing(view,id);
        id=R.id.txtSpanish;       TextView txtSpanish          = ViewBindings.findChildViewById(view, id); if(txtSpanish==null)       throw missing(view,id);
        id=R.id.txtTurkish;       TextView txtTurkish          = ViewBindings.findChildViewById(view, id); if(txtTurkish==null)       throw missing(view,id);

        // Both view and languageRoot are passed, so rootView and languageRoot end up as the same
        // object. The remaining arguments must follow the constructor's parameter order one for
        // one, because many neighbours share a type.
        return new ActivityLanguageBinding((FrameLayout) view,
            btnArabic,btnBackTop,btnChinese,btnDutch,btnEnglish,btnFarsi,btnFrench,btnGerman,
            btnHindi,btnItalian,btnJapanese,btnKorean,btnNorwegian,btnPortuguese,btnRussian,btnSpanish,btnTurkish,
            languageColumns,languageContent,languageRoot,leftColumn,rightColumn,
            tickArabic,tickChinese,tickDutch,tickEnglish,tickFarsi,tickFrench,tickGerman,tickHindi,
            tickItalian,tickJapanese,tickKorean,tickNorwegian,tickPortuguese,tickRussian,tickSpanish,tickTurkish,
            txtArabic,txtChinese,txtDutch,txtEnglish,txtFarsi,txtFrench,txtGerman,txtHindi,
            txtItalian,txtJapanese,txtKorean,txtLanguageTitle,txtNorwegian,txtPortuguese,txtRussian,txtSpanish,txtTurkish);
    }

    /**
     * Builds, but does not throw, the exception; callers write throw missing(...) so the compiler
     * sees each branch end.
     */
    private static NullPointerException missing(View view, int id) {
        // getResourceName turns the numeric id into its full package:type/name form, so the
        // message names the missing view instead of showing a raw integer.
        return new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }
}
