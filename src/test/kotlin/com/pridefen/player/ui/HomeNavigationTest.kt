/*
 * Drives the home screen's buttons and checks which activity, and for content buttons which mode,
 * each one starts. Before each test the portal address points at a local port with nothing
 * listening, so the subscription check fails and shows a toast. home() waits for that toast, so no
 * late answer changes the buttons while a test clicks them.
 */
package com.pridefen.player.ui

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.pridefen.player.R
import com.pridefen.player.click
import com.pridefen.player.settle
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.TV_SCREEN
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class HomeNavigationTest {

    @Before
    fun unreachablePortal() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        // A port that was just free: the subscription check's own "unreachable" path, which locks nothing.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("pridefen.portal.base", "http://127.0.0.1:$port")
    }

    @After
    fun clearPortal() {
        // System properties last for the whole JVM, so the portal address is removed after each
        // test.
        System.clearProperty("pridefen.portal.base")
    }

    /** Starts home and waits for the subscription check's answer, so no later answer can change the buttons. */
    private fun home(): Activity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits up to 5 s of real time and returns as soon as the toast appears; the assert then
        // fails the test if the toast never came.
        settle(5000) { ShadowToast.showedToast("Server playlist alinamadi") }
        assertTrue(ShadowToast.showedToast("Server playlist alinamadi"))
        return a
    }

    private fun open(a: Activity, button: Int): Intent {
        click(a.findViewById(button))
        // click advances the clock 200 ms first, so consecutive buttons are not dropped as
        // too-quick clicks. nextStartedActivity then takes the intent that click started.
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun accountPlaylistLanguageAndSettingsOpenTheirScreens() {
        val a = home()
        for ((button, screen) in listOf(R.id.btnAccount to AccountActivity::class.java, R.id.btnPlaylist to PlaylistActivity::class.java,
                R.id.btnLanguage to LanguageActivity::class.java, R.id.btnSettings to SettingsActivity::class.java)) {
            assertEquals(screen.name, open(a, button).component?.className)
        }
    }

    @Test
    fun liveMoviesAndSeriesOpenLiveTvInTheirMode() {
        val a = home()
        for ((button, mode) in listOf(R.id.btnLiveTV to "live", R.id.btnMovies to "movies", R.id.btnSeries to "series")) {
            val next = open(a, button)
            assertEquals(LiveTVActivity::class.java.name, next.component?.className)
            assertEquals(mode, next.getStringExtra("content_mode"))
        }
    }
}
