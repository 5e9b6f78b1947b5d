/*
 * Drives PlaylistActivity through its stored list, add and edit dialogs and its more menu. start()
 * seeds playlists_json and active_playlist_url and builds the activity. rows() renders the
 * RecyclerView as names, with a star on the active row, so each test compares the whole screen in
 * one list. Dialog helpers always act on ShadowDialog.getLatestDialog(), so every step has to open
 * the dialog it then uses.
 */
package com.pridefen.player.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pridefen.player.R
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class PlaylistScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read fetches the preferences again and sees what the activity has
     * just written.
     */
    private val prefs: SharedPreferences get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    private val activeUrl get() = prefs.getString("active_playlist_url", null)

    @Before
    fun deviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    }

    private fun start(json: String = "[]", active: String? = null): Activity {
        // A null active value removes the key rather than storing a null.
        prefs.edit().putString("playlists_json", json).putString("active_playlist_url", active).commit()
        return Robolectric.buildActivity(PlaylistActivity::class.java).setup().get()
    }

    private fun startWithAB() = start(
        """[{"name":"A","url":"http://127.0.0.1/a.m3u","active":true},{"name":"B","url":"http://127.0.0.1/b.m3u"}]""",
        "http://127.0.0.1/a.m3u"
    )

    /**
     * This advances the main looper's clock by 100 ms rather than sleeping, so posted layout and
     * adapter work runs.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * The list is settled before it is returned, so its children reflect the latest data.
     */
    private fun list(a: Activity): RecyclerView = a.findViewById<RecyclerView>(R.id.rvPlaylists).also { settle() }

    /** What the list shows: each row's name, with "*" when its active mark is visible. */
    private fun rows(a: Activity) = list(a).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.map {
            // For example, a list where B is active reads as ["A", "B*"].
            it.findViewById<TextView>(R.id.txtName).text.toString() +
                (if (it.findViewById<View>(R.id.txtActive).visibility == View.VISIBLE) "*" else "")
        }
    }

    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Opening the add dialog first is required, because the field lookups below go to the latest
     * dialog.
     */
    private fun add(a: Activity, name: String, url: String) {
        a.findViewById<View>(R.id.btnAddPlaylist).performClick()
        dialog().findViewById<EditText>(R.id.etPlaylistName).setText(name)
        dialog().findViewById<EditText>(R.id.etPlaylistUrl).setText(url)
        dialog().findViewById<View>(R.id.btnSavePlaylist).performClick()
    }

    private fun editRow(a: Activity, row: Int) {
        // Clicking a row opens its edit dialog. The edit test reads etEditPlaylistName and the
        // edit buttons from that dialog.
        list(a).getChildAt(row).performClick()
    }

    /**
     * This opens the edit dialog for a row, applies any edits, and then picks item [choice] from
     * the more menu. The tests rely on item 0 setting the row active, item 1 opening it in a
     * browser and item 2 asking to delete it.
     */
    private fun more(a: Activity, row: Int, choice: Int, edit: () -> Unit = {}) {
        editRow(a, row)
        edit()
        dialog().findViewById<View>(R.id.btnMorePlaylist).performClick()
        (dialog() as AlertDialog).listView.performItemClick(null, choice, choice.toLong())
        settle()
    }

    @Test
    fun storedActiveUrlIsSyncedAsTheOnlyActiveRow() {
        // The stored active URL is not in the JSON. The list is expected to add a "PrideFen
        // Server" row holding the star and to drop A's own active flag.
        val a = start("""[{"name":"A","url":"http://127.0.0.1/a.m3u","active":true}]""", "http://127.0.0.1/server.m3u")
        assertEquals(listOf("A", "PrideFen Server*"), rows(a))
    }

    @Test
    fun addNeedsBothFieldsRefusesDuplicateNamesAndMakesTheFirstActive() {
        val a = start()
        a.findViewById<View>(R.id.btnAddPlaylist).performClick()
        val d = dialog()
        d.findViewById<EditText>(R.id.etPlaylistName).setText("News")
        // With the URL still empty, saving must show the error and keep the dialog open.
        d.findViewById<View>(R.id.btnSavePlaylist).performClick()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.txtPlaylistDialogError).visibility)
        assertTrue(d.isShowing)
        d.findViewById<EditText>(R.id.etPlaylistUrl).setText("http://127.0.0.1/news.m3u")
        d.findViewById<View>(R.id.btnSavePlaylist).performClick()
        assertFalse(d.isShowing)

        // "NEWS" is refused as a copy of "News", so the name check ignores case.
        add(a, "NEWS", "http://127.0.0.1/other.m3u")
        assertEquals(a.getString(R.string.playlist_name_exists), ShadowToast.getTextOfLatestToast())
        add(a, "Sport", "http://127.0.0.1/sport.m3u")
        // Only the first playlist added becomes active, and Sport joins without the star.
        assertEquals(listOf("News*", "Sport"), rows(a))
        assertEquals("http://127.0.0.1/news.m3u", activeUrl)
    }

    @Test
    fun editSavesUnderTheDuplicateRuleAndTestOpensThePlayer() {
        val a = startWithAB()
        editRow(a, 1)
        val d = dialog()
        // "a" clashes with the existing "A", so the edit dialog follows the same case-blind rule
        // as add.
        d.findViewById<EditText>(R.id.etEditPlaylistName).setText("a")
        d.findViewById<View>(R.id.btnSaveEditPlaylist).performClick()
        assertEquals(a.getString(R.string.playlist_name_exists), ShadowToast.getTextOfLatestToast())
        d.findViewById<EditText>(R.id.etEditPlaylistName).setText("B2")
        d.findViewById<View>(R.id.btnSaveEditPlaylist).performClick()
        assertEquals(listOf("A*", "B2"), rows(a))

        editRow(a, 1)
        // Test opens LiveTVActivity with that row's URL and also makes it the active playlist.
        dialog().findViewById<View>(R.id.btnTestPlaylist).performClick()
        val player = shadowOf(a).nextStartedActivity
        assertEquals(LiveTVActivity::class.java.name, player.component?.className)
        assertEquals("http://127.0.0.1/b.m3u", player.getStringExtra("playlist_url"))
        assertEquals("http://127.0.0.1/b.m3u", activeUrl)
    }

    @Test
    fun moreMenuSetsActiveOpensBrowserAndDeletesAfterConfirm() {
        val a = startWithAB()
        // The edits are typed before choosing item 0, so setting B active also saves its new name
        // and URL.
        more(a, 1, 0) {
            dialog().findViewById<EditText>(R.id.etEditPlaylistName).setText("B2")
            dialog().findViewById<EditText>(R.id.etEditPlaylistUrl).setText("http://127.0.0.1/b2.m3u")
        }
        assertEquals(listOf("A", "B2*"), rows(a))
        assertEquals("http://127.0.0.1/b2.m3u", activeUrl)
        // A freshly built activity must show the same rows, which proves the change was stored and
        // not only shown.
        assertEquals(listOf("A", "B2*"), rows(Robolectric.buildActivity(PlaylistActivity::class.java).setup().get()))

        more(a, 1, 1)
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/b2.m3u", browser.dataString)

        // Delete takes effect only after the confirm dialog's positive button. Removing the active
        // row passes the star back to A.
        more(a, 1, 2)
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("A*"), rows(a))
        assertEquals("http://127.0.0.1/a.m3u", activeUrl)
    }
}
