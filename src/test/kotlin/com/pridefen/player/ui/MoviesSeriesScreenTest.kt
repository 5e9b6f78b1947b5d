/*
 * Saves "tr" as app_language and then builds MoviesActivity and SeriesActivity in turn. Each must
 * report tr as its first configuration locale and show exactly its translated title as its only
 * visible text.
 */
package com.pridefen.player.ui

import android.content.Context
import android.provider.Settings
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.TV_SCREEN
import com.pridefen.player.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class MoviesSeriesScreenTest {

    @Test
    fun moviesAndSeriesShowTheirLayoutInTheSavedLanguage() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        // commit() makes sure the language is stored before any activity reads it in
        // attachBaseContext.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("app_language", "tr").commit()

        // Each pair is a screen and the single text expected on it. For example, MoviesActivity
        // must show exactly ["Filmler"], so any extra visible text fails the equality.
        for ((screen, title) in listOf(MoviesActivity::class.java to "Filmler", SeriesActivity::class.java to "Diziler")) {
            val a = Robolectric.buildActivity(screen).setup().get()
            assertEquals("tr", a.resources.configuration.locales[0].language)
            assertEquals(listOf(title), visibleTexts(a.window.decorView))
        }
    }
}
