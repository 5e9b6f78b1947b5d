package com.pridefen.player.ui

import android.app.AlertDialog
import android.content.Context
import android.provider.Settings
import android.view.View
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.R
import com.pridefen.player.TV_SCREEN
import com.pridefen.player.settle
import com.pridefen.stubs.ProviderStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings jobs that read the playlist (12 and 14), through the provider stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class SettingsActivityServersTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    private val provider = ProviderStub()
    /**
     * start(0) picks a free port and returns it. The URLs built in startSettings need that number.
     */
    private var port = 0

    @Before
    fun startProvider() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        port = provider.start(0)
    }

    @After
    fun stopProvider() = provider.stop()

    private fun startSettings(password: String): SettingsActivity {
        // The password inside the URL is the only thing that differs between the passing and
        // failing tests.
        prefs.edit().putString("active_playlist_url",
            "http://127.0.0.1:$port/get.php?username=demo&password=$password&type=m3u_plus&output=ts").commit()
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    private fun tile(activity: SettingsActivity, name: String) {
        // Tiles are looked up by their resource name at runtime, so a renamed id fails here with
        // no view found.
        activity.findViewById<View>(activity.resources.getIdentifier(name, "id", activity.packageName)).performClick()
    }

    private fun awaitDialog(): AlertDialog {
        // This polls for up to 8 s of real time and returns as soon as a dialog exists. The cast
        // assumes that dialog is a platform AlertDialog.
        settle(8000) { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun testDialogMessage(activity: SettingsActivity): String {
        tile(activity, "tileTestPlaylist")
        return shadowOf(awaitDialog()).message.toString()
    }

    @Test
    fun testPlaylistDialogAndUpdateNow() {
        val activity = startSettings("demo123")
        val message = testDialogMessage(activity)
        assertTrue(message.contains(activity.getString(R.string.settings_dialog_http_code, 200)))
        assertTrue(message.contains(activity.getString(R.string.settings_dialog_m3u_header, activity.getString(R.string.settings_value_yes))))
        assertTrue(message.contains(activity.getString(R.string.settings_dialog_found_channels, 15)))
        assertTrue(message.contains(activity.getString(R.string.settings_dialog_playlist_looks_ok)))

        tile(activity, "tileUpdateNow")
        // Update now is done once a last-update timestamp greater than 0 has been stored.
        settle(8000) { prefs.getLong("playlist_last_update_ts", 0L) > 0L }
        assertTrue(prefs.getLong("playlist_last_update_ts", 0L) > 0L)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.settings_toast_playlist_updated)))
    }

    @Test
    fun wrongPasswordFailsTheTestAndTheUpdate() {
        val activity = startSettings("wrong")
        val message = testDialogMessage(activity)
        assertTrue(message.contains(activity.getString(R.string.settings_dialog_http_code, 401)))
        assertTrue(message.contains(activity.getString(R.string.settings_dialog_playlist_has_problem)))

        tile(activity, "tileUpdateNow")
        val failed = activity.getString(R.string.settings_toast_update_failed)
        settle(8000) { ShadowToast.showedToast(failed) }
        assertTrue(ShadowToast.showedToast(failed))
        // A failed update must not write the timestamp at all, not even 0.
        assertFalse(prefs.contains("playlist_last_update_ts"))
    }

    @Test
    fun hideCategoriesListsEachModesGroupsAndStoresTheChoice() {
        val activity = startSettings("demo123")
        val modes = listOf(
            Triple("tileHideLiveCategories", "hidden_live_categories", listOf("Live Adult 18+", "Live Kids", "Live News", "Live Sports")),
            Triple("tileHideVodCategories", "hidden_vod_categories", listOf("Movies Adventure", "Movies Drama")),
            Triple("tileHideSeriesCategories", "hidden_series_categories", listOf("Series Comedy", "Series Drama")))
        for ((tileName, key, groups) in modes) {
            // Without this reset, getLatestDialog would still return the previous mode's dialog
            // and awaitDialog would not wait.
            ShadowDialog.reset()
            tile(activity, tileName)
            val dialog = awaitDialog()
            val list = dialog.listView
            // Each mode lists only its own groups, in the order expected here. For example, the
            // VOD mode lists Movies Adventure and then Movies Drama.
            assertEquals(groups, (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })

            // Position 1 checks the second group, for example Live Kids, before confirming.
            list.performItemClick(null, 1, 1L)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // With 0 ms the loop still makes one pass, so the looper idles twice and the confirmed
            // choice is stored.
            settle(0)
            assertEquals(setOf(groups[1]), prefs.getStringSet(key, null))
        }
    }

    @Test
    fun hideCategoriesWithWrongPasswordFindsNone() {
        val activity = startSettings("wrong")
        tile(activity, "tileHideLiveCategories")
        val none = activity.getString(R.string.settings_toast_category_not_found)
        settle(8000) { ShadowToast.showedToast(none) }
        assertTrue(ShadowToast.showedToast(none))
        // With a wrong password no group is found, so only the toast appears and nothing is
        // stored.
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(prefs.getStringSet("hidden_live_categories", null))
    }
}
