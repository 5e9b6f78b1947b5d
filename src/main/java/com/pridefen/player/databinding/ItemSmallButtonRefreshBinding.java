package com.pridefen.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.pridefen.player.R;

/**
 * Clase de ViewBinding para el diseño XML: item_small_button_refresh.xml.
 * Proporciona acceso a las vistas de este layout.
 */
public final class ItemSmallButtonRefreshBinding implements ViewBinding {

    /**
     * La vista raíz de este ViewBinding.
     */
    @NonNull
    private final CardView rootView;

    /**
     * Constructor privado (la instancia se obtiene a través de inflate o bind).
     */
    private ItemSmallButtonRefreshBinding(
            @NonNull CardView rootView) {
        this.rootView = rootView;

    }

    /**
     * Devuelve la vista raíz de este ViewBinding.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Infla (crea) la jerarquía de vistas y devuelve el objeto ViewBinding.
     */
    @NonNull
    public static ItemSmallButtonRefreshBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Infla (crea) la jerarquía de vistas y devuelve el objeto ViewBinding.
     * Versión extendida que permite especificar el ViewGroup padre y si se debe adjuntar.
     */
    @NonNull
    public static ItemSmallButtonRefreshBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the inflater can build layout params for the root; the view is
        // never attached here, that is left to the next step.
        View root = inflater.inflate(R.layout.item_small_button_refresh, parent, false);
        if (attachToParent) {
            // Parent must not be null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ata el ViewBinding a una vista raíz ya inflada.
     */
    @NonNull
    public static ItemSmallButtonRefreshBinding bind(@NonNull View rootView) {
        // Comprobación de referencia nula (safety check)
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout root must be a CardView; any other type fails here with ClassCastException.
        return new ItemSmallButtonRefreshBinding((CardView) rootView);
    }
}
