package com.pridefen.player.ui

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.pridefen.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class SettingsScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs: SharedPreferences get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Before
    fun deviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    }

    @Test
    fun addAndChangePlaylistTilesOpenThePlaylistScreen() {
        val a = start()
        for ((tile, mode) in listOf(R.id.tileAddPlaylist to "add", R.id.tileChangePlaylist to "change")) {
            a.findViewById<View>(tile).performClick()
            val next = shadowOf(a).nextStartedActivity
            assertEquals(PlaylistActivity::class.java.name, next.component?.className)
            assertEquals(mode, next.getStringExtra("settings_mode"))
        }
    }

    @Test
    fun clearHistoryTilesRemoveOnlyTheirKeys() {
        val keys = listOf("last_live_url", "live_recent", "channel_history", "movie_recent", "movies_recent",
            "vod_recent", "series_recent", "tv_recent", "active_playlist_url")
        prefs.edit().apply { keys.forEach { putString(it, "x") } }.commit()
        val a = start()
        fun clear(tile: Int, toast: Int) {
            a.findViewById<View>(tile).performClick()
            assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast())
        }

        clear(R.id.tileClearHistoryChannels, R.string.settings_toast_channels_history_cleared)
        assertEquals(keys.drop(3), keys.filter { prefs.contains(it) })
        clear(R.id.tileClearHistoryMovies, R.string.settings_toast_movies_history_cleared)
        assertEquals(keys.drop(6), keys.filter { prefs.contains(it) })
        clear(R.id.tileClearHistorySeries, R.string.settings_toast_series_history_cleared)
        assertEquals(listOf("active_playlist_url"), keys.filter { prefs.contains(it) })
    }

    @Test
    fun parentalControlEnablesChangesPinCheckingTheOldOneAndTurnsOff() {
        val a = start()
        fun enterPin(pin: String) {
            val d = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(d).view as EditText).setText(pin)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun tile(id: Int, pin: String) {
            a.findViewById<View>(id).performClick()
            enterPin(pin)
        }

        tile(R.id.tileParentalControl, "123")
        assertEquals(a.getString(R.string.settings_toast_pin_invalid), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("parental_enabled", false))
        tile(R.id.tileParentalControl, "1234")
        assertTrue(prefs.getBoolean("parental_enabled", false))
        assertEquals("1234", prefs.getString("parental_pin", null))

        tile(R.id.tileParentalControl, "9999")
        assertEquals(a.getString(R.string.settings_toast_pin_wrong), ShadowToast.getTextOfLatestToast())
        tile(R.id.tileParentalControl, "1234")
        enterPin("5678")
        assertEquals("5678", prefs.getString("parental_pin", null))

        tile(R.id.tileParentControlTurnOff, "5678")
        assertFalse(prefs.getBoolean("parental_enabled", true))
        assertEquals(a.getString(R.string.settings_toast_parental_disabled), ShadowToast.getTextOfLatestToast())
    }
}
