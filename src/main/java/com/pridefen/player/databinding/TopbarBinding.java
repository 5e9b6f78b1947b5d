package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridefen.player.R;

/**
 * Clase de ViewBinding para el diseño XML: topbar.xml.
 * Proporciona acceso a las vistas de este layout.
 */
public final class TopbarBinding implements ViewBinding {

    /**
     * La vista raíz de este ViewBinding.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Vista asociada al recurso XML con ID 'btnBackTop'.
     */
    @NonNull
    public final LinearLayout btnBackTop;

    @NonNull
    public final RelativeLayout topBarRoot;

    /**
     * Vista asociada al recurso XML con ID 'txtTopTitle'.
     */
    @NonNull
    public final TextView txtTopTitle;

    /**
     * Constructor privado (la instancia se obtiene a través de inflate o bind).
     */
    private TopbarBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout btnBackTop,
            @NonNull RelativeLayout topBarRoot,
            @NonNull TextView txtTopTitle) {
        this.rootView = rootView;
        this.btnBackTop = btnBackTop;
        this.topBarRoot = topBarRoot;
        this.txtTopTitle = txtTopTitle;
    }

    /**
     * Devuelve la vista raíz de este ViewBinding.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Infla (crea) la jerarquía de vistas y devuelve el objeto ViewBinding.
     */
    @NonNull
    public static TopbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Infla (crea) la jerarquía de vistas y devuelve el objeto ViewBinding.
     * Versión extendida que permite especificar el ViewGroup padre y si se debe adjuntar.
     */
    @NonNull
    public static TopbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the inflater can build layout params for the root; attaching is
        // done below, and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.topbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ata el ViewBinding a una vista raíz ya inflada.
     * Lanza NullPointerException si falta alguna vista requerida.
     */
    @NonNull
    public static TopbarBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its resource ID to id before searching, so breaking out of this block
        // reports the first view not found; btnBackTop is checked before txtTopTitle.
        missingId: {
            id = R.id.btnBackTop;
            LinearLayout btnBackTop = ViewBindings.findChildViewById(rootView, id);
            if (btnBackTop == null) {
                break missingId;
            }

            // The root itself serves as topBarRoot, so it and getRoot() are the same
            // RelativeLayout; a root of another type throws ClassCastException here.
            RelativeLayout topBarRoot = (RelativeLayout) rootView;

            id = R.id.txtTopTitle;
            TextView txtTopTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTopTitle == null) {
                break missingId;
            }

            return new TopbarBinding((RelativeLayout) rootView, btnBackTop, topBarRoot,
                    txtTopTitle);
        }
        // Turns the numeric ID into its full resource name, such as
        // "com.pridefen.player:id/txtTopTitle", so the error names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
