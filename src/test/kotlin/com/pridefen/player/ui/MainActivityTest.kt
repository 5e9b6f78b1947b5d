/*
 * Checks the home screen on a TV-sized configuration. The first test seeds an expiry date in
 * app_settings, builds MainActivity through its full lifecycle and expects all nine menu buttons
 * plus the playback info line to be shown. The second test opens the exit dialog twice: answering
 * No must leave the activity running, and answering Yes must finish it.
 */
package com.pridefen.player.ui

import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.R
import com.pridefen.player.click
import com.pridefen.player.TV_SCREEN
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun deviceId() {
        // Every test seeds the same ANDROID_ID before any activity is built, so each run starts
        // from one fixed device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    }

    @Test
    fun startShowsNineButtonsAndStoredExpiry() {
        // commit() writes synchronously, so the expiry is stored before setup() runs onCreate.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
            .putString("playlist_expiry_date", "31/12/2027").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val buttons = listOf(R.id.btnLiveTV, R.id.btnMovies, R.id.btnSeries, R.id.btnAccount, R.id.btnPlaylist,
            R.id.btnRefresh, R.id.btnLanguage, R.id.btnSettings, R.id.btnExit)
        buttons.forEach { assertTrue(activity.findViewById<View>(it).isShown) }
        val info = activity.findViewById<TextView>(R.id.txtPlaybackInfo)
        assertTrue(info.isShown)
        // The check only needs the text to contain the date, so the wording around it can change
        // freely.
        assertTrue(info.text.contains("31/12/2027"))
    }

    @Test
    fun exitDialogNoKeepsTheAppYesClosesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // click() first advances the looper 200 ms, so the second press on btnExit below is not
        // dropped as too soon after this one.
        click(activity.findViewById(R.id.btnExit))
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnExitNo).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        click(activity.findViewById(R.id.btnExit))
        // getLatestDialog now returns the dialog opened by the second click, not the one dismissed
        // above.
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnExitYes).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }
}
