package com.pridefen.player.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app language chosen on the language screen: every activity wraps its base context
 * here in attachBaseContext, so its resources load in that locale and layout direction.
 */
object LanguageHelper {

    fun wrap(context: Context, languageCode: String): Context {
        val locale = Locale(languageCode.ifBlank { "en" })
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }
}
