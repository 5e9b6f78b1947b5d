/*
 * Shows the series layout in the language saved under "app_language" in the private "app_settings"
 * preferences, falling back to "en" when the key is absent.
 */
package com.pridefen.player.ui

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pridefen.player.R
import com.pridefen.player.utils.LanguageHelper

/**
 * Series Mode Activity; applies the saved app language and shows the series layout.
 */
class SeriesActivity : AppCompatActivity() {

    /**
     * Runs before onCreate, so the wrapped context's language is already in place when
     * setContentView inflates resources.
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val lang = prefs.getString("app_language", "en") ?: "en"
        super.attachBaseContext(LanguageHelper.wrap(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)
    }
}
