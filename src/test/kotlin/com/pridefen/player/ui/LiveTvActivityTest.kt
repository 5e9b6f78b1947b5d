/*
 * Runs LiveTVActivity against a ProviderStub server and small local HTTP servers. It checks
 * playlist loading and its error messages, category order, hidden and adult groups, search,
 * playback and channel stepping, failover between stream candidates, the short EPG and TV focus.
 * Every screen built is recorded and torn down after the test. start() waits for channels or a
 * toast before a test looks at the screen.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.R
import com.pridefen.player.click
import com.pridefen.player.TV_SCREEN
import com.pridefen.player.serve
import com.pridefen.player.settle
import com.pridefen.stubs.ProviderStub
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class LiveTvActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    private val provider = ProviderStub()
    private var base = ""
    /**
     * Every controller start() builds goes here, so tearDown can pause, stop and destroy each
     * screen.
     */
    private val screens = mutableListOf<ActivityController<LiveTVActivity>>()
    /**
     * The get.php playlist of the demo account on the ProviderStub server; base is set only in
     * setUp, so these getters must be read after it.
     */
    private val playlist get() = "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
    /**
     * Stream URL of a live channel on the same server, e.g. live(1003) is
     * "$base/live/demo/demo123/1003.ts".
     */
    private fun live(id: Int) = "$base/live/demo/demo123/$id.ts"

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        base = "http://127.0.0.1:${provider.start(0)}"
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() } // releases each screen's player before the next test
        provider.stop()
    }

    /** As MainActivity opens it: content_mode, playlist from the stored active one. */
    private fun startAsHome(): LiveTVActivity {
        // commit() writes synchronously, so the activity finds the stored playlist when it starts.
        prefs.edit().putString("active_playlist_url", playlist).commit()
        return start(Intent().putExtra("content_mode", "live"))
    }

    private fun start(intent: Intent): LiveTVActivity {
        intent.setClass(app, LiveTVActivity::class.java)
        val activity = Robolectric.buildActivity(LiveTVActivity::class.java, intent).setup().also { screens += it }.get()
        // Waits up to 8 s of real time. Any shown toast ends the wait early, which is why tests
        // reset ShadowToast before starting another screen.
        settle(8000) { channels(activity).isNotEmpty() || ShadowToast.shownToastCount() > 0 }
        return activity
    }

    private fun list(a: LiveTVActivity, id: Int = R.id.recyclerChannels) = a.findViewById<RecyclerView>(id)
    private fun channels(a: LiveTVActivity) = rows(list(a)).map { it.findViewById<TextView>(R.id.txtChannelName).text.toString() }
    private fun categories(a: LiveTVActivity) = rows(list(a, R.id.recyclerCategories)).map { it.findViewById<TextView>(R.id.txtCategoryName).text.toString() }
    private fun rows(rv: RecyclerView): List<View> {
        // Forces a measure and layout at 800 by 4000 px so the RecyclerView creates its rows as
        // children; only rows that fit in that height are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 800, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun clickCategory(a: LiveTVActivity, name: String) =
        click(rows(list(a, R.id.recyclerCategories)).first { it.findViewById<TextView>(R.id.txtCategoryName).text == name })

    private fun player(a: LiveTVActivity) = a.findViewById<PlayerView>(R.id.playerView).player!!
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString().orEmpty()

    @Test
    fun job18_loadsTheStoredPlaylistAndCachesIt() {
        val a = startAsHome()
        // Only the first six rows are compared, in this order.
        assertEquals(listOf("City News TV", "World Report", "Arena Sport 1", "Goal Channel", "Cartoon Bay", "Night Lounge"),
            channels(a).take(6))
        // Any file under filesDir holding a channel name shows the playlist was written to disk.
        assertTrue(File(app.filesDir, "").walk().any { it.isFile && it.readText().contains("Arena Sport 1") })
    }

    @Test
    fun job18_noPlaylistServerDownAndEmptyPlaylistEndInMessages() {
        // There is no playlist_url extra and no active_playlist_url stored, so the screen has no
        // playlist to load.
        start(Intent().putExtra("content_mode", "live"))
        assertEquals(app.getString(R.string.active_playlist_not_found), toast())

        // Reset so that start's wait, which stops on any shown toast, waits for this screen's own
        // message.
        ShadowToast.reset()
        // Starting and then stopping a server leaves a port with nothing listening, so the
        // download fails to connect.
        val port = serve(emptyMap()).let { val p = it.address.port; it.stop(0); p }
        val down = start(Intent().putExtra("playlist_url", "http://127.0.0.1:$port/get.php?username=a&password=b"))
        assertTrue(toast().startsWith(app.getString(R.string.playlist_load_failed)) && toast().contains("Playlist indirilemedi"))
        assertFalse(down.isFinishing)

        ShadowToast.reset()
        // A playlist with only the header line loads but yields no channels.
        val server = serve(mapOf("/empty.m3u" to "#EXTM3U\n"))
        start(Intent().putExtra("playlist_url", "http://127.0.0.1:${server.address.port}/empty.m3u"))
        assertTrue(toast().contains("gecerli kanal verisi bulunamadi"))
        server.stop(0)
    }

    @Test
    fun job19_categoriesOrderHiddenGroupsFilterAndSearch() {
        // Stored before start, so the hidden group is left out of the categories and the channel
        // list lacks Cartoon Bay.
        prefs.edit().putStringSet("hidden_live_categories", setOf("Live Kids")).commit()
        val a = startAsHome()
        val cats = categories(a)
        // Live News sits at index 4, after four entries the screen puts first, and the adult group
        // comes last.
        assertEquals(4, cats.indexOf("Live News"))
        assertEquals("Live Adult 18+", cats.last())
        assertFalse(cats.contains("Live Kids"))
        assertFalse(channels(a).contains("Cartoon Bay"))

        clickCategory(a, "Live Sports")
        assertEquals(listOf("Arena Sport 1", "Goal Channel"), channels(a))
        // Only the clicked category row is marked selected.
        assertEquals(listOf("Live Sports"), rows(list(a, R.id.recyclerCategories)).filter { it.isSelected }
            .map { it.findViewById<TextView>(R.id.txtCategoryName).text.toString() })

        clickCategory(a, cats[2])
        // Search filters within the category at index 2, ignoring case: "report" matches only
        // World Report there.
        a.findViewById<EditText>(R.id.etSearch).setText("report")
        // Runs any work the text change posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("World Report"), channels(a))
    }

    @Test
    fun job20_adultGroupAsksForTheSettingsPin() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Sets the parental PIN through the Settings tile's dialog: 4821 is typed into its text
        // field and confirmed.
        settings.findViewById<View>(R.id.tileParentalControl).performClick()
        val pinDialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (shadowOf(pinDialog).view as EditText).setText("4821")
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val a = startAsHome()
        clickCategory(a, "Live Adult 18+")
        val dialog = ShadowDialog.getLatestDialog()
        // Writes one digit into each of the four PIN fields, e.g. "0000" puts 0 in every field.
        fun enter(pin: String) = listOf(R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4)
            .forEachIndexed { i, id -> dialog.findViewById<EditText>(id).setText(pin.substring(i, i + 1)) }
        enter("0000")
        dialog.findViewById<View>(R.id.btnOkAdult).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.txtAdultError).visibility)
        assertTrue(dialog.isShowing)
        // After a wrong PIN, the list is not switched to the adult channel.
        assertFalse(channels(a) == listOf("Night Lounge"))

        enter("4821")
        dialog.findViewById<View>(R.id.btnOkAdult).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The right PIN closes the dialog and shows the group's one channel.
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Night Lounge"), channels(a))
    }

    @Test
    fun job21_addGroupSearchesTheChannels() {
        // Channel 1003 is stored as the last one, so it plays on start.
        prefs.edit().putString("last_live_url", live(1003)).commit()
        val a = startAsHome()
        // Clicking the first category opens a dialog with a text field, and the text entered there
        // is used as a search.
        clickCategory(a, categories(a)[0])
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (shadowOf(dialog).view as EditText).setText("goal")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Goal Channel"), channels(a))
        click(a.findViewById(R.id.btnPrevChannelOverlay)) // the third channel played: Previous stays in the shorter list
        // The playing live(1003) is not in the one-item list, so Previous lands on that list's
        // only entry, Goal Channel at live(1004).
        assertEquals(live(1004), player(a).currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun job22_playsTheLastChannelStepsFullscreenAndStoresState() {
        prefs.edit().putString("last_live_url", live(1003)).commit()
        val a = startAsHome()
        val p = player(a)
        assertEquals(live(1003), p.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The stream served for channel 1003 has to reach STATE_READY within 8 s of real time.
        settle(8000) { p.playbackState == Player.STATE_READY }
        assertEquals(Player.STATE_READY, p.playbackState)

        click(a.findViewById(R.id.btnNextChannelOverlay))
        assertEquals(live(1004), p.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals("Goal Channel", a.findViewById<TextView>(R.id.txtChannelTitle).text.toString())
        // Two Previous steps go 1004 to 1003 to 1002, and the channel reached is stored as the
        // last one.
        click(a.findViewById(R.id.btnPrevChannelOverlay))
        click(a.findViewById(R.id.btnPrevChannelOverlay))
        assertEquals(live(1002), p.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(live(1002), prefs.getString("last_live_url", ""))
        // vod_recent joins URLs with "|", most recent first, so after these steps it starts with
        // 1002 and then 1003.
        assertTrue(prefs.getString("vod_recent", "")!!.startsWith(live(1002) + "|" + live(1003)))

        click(a.findViewById(R.id.btnFavBottom))
        assertTrue(prefs.getStringSet("vod_favorites", emptySet())!!.contains(live(1002)))

        // Clicking the video goes full screen and hides the top bar. The first back leaves full
        // screen, and only the second closes the screen.
        click(a.findViewById(R.id.playerView))
        assertEquals(View.GONE, a.findViewById<View>(R.id.topNavBar).visibility)
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.topNavBar).visibility)
        assertFalse(a.isFinishing)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun job22_failedCandidateMovesToTheNextWithThePlaylistHeaders() {
        // Synchronized because the server's thread appends while the test thread reads.
        val agents = Collections.synchronizedList(mutableListOf<String>())
        // A relative path, resolved against the directory the tests run from.
        val ts = File("stubs/media/live.ts").readBytes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val origin = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { ex ->
            val uri = ex.requestURI.toString()
            // Records the URI and User-Agent of every stream request, to check that both tries
            // carry the playlist's header.
            if (uri.startsWith("/live/")) agents += "$uri ${ex.requestHeaders.getFirst("User-Agent")}"
            // /list.m3u is matched by path and stream requests by full URI. So "?token=old" gets
            // HTML, while the same URL without the query gets stream bytes.
            val body = when (if (ex.requestURI.path == "/list.m3u") "/list.m3u" else uri) {
                "/list.m3u" -> "#EXTM3U\n#EXTINF:-1 group-title=\"Live News\",Backup News\n#EXTVLCOPT:http-user-agent=TestAgent/2\n$origin/live/u/p/7.ts?token=old\n".toByteArray()
                "/live/u/p/7.ts?token=old" -> "<html>token expired</html>".toByteArray()
                "/live/u/p/7.ts" -> ts
                else -> null
            }
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
        // The playlist's one entry carries an EXTVLCOPT user agent and a URL with a token. When
        // that URL fails, the player has to fall back to the same URL without its query.
        val a = start(Intent().putExtra("playlist_url", "$origin/list.m3u"))
        val p = player(a)
        settle(10000) { p.playbackState == Player.STATE_READY }
        // distinct() allows for the player fetching a URL more than once. Both tries used
        // TestAgent/2, the tokened URL first.
        assertEquals(listOf("/live/u/p/7.ts?token=old TestAgent/2", "/live/u/p/7.ts TestAgent/2"), agents.distinct())
        assertEquals("$origin/live/u/p/7.ts", p.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(Player.STATE_READY, p.playbackState)
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("TestAgent/2") }) // headers reach no log while debug logging is off
        server.stop(0)
    }

    @Test
    fun job23_showsNowAndNextFromTheShortEpg() {
        // Channel 1001 plays on start, and its now and next titles must come from the three shows
        // listed below.
        prefs.edit().putString("last_live_url", live(1001)).commit()
        val a = startAsHome()
        val now = a.findViewById<TextView>(R.id.txtCurrentProgram)
        settle(5000) { now.text.isNotBlank() }
        val shows = listOf("Morning Headlines", "Business Hour", "World Desk")
        assertTrue(now.text.toString() in shows)
        assertTrue(a.findViewById<TextView>(R.id.txtNextProgram).text.toString() in shows)
        assertTrue(a.findViewById<TextView>(R.id.txtRemainingTime).text.contains("min"))
        click(a.findViewById(R.id.btnCatchup))
        // Catch-up is not ready here and answers with a toast.
        assertEquals(app.getString(R.string.catchup_not_ready), toast())
    }

    @Test
    fun job29_tvFocusRoutesAndTabs() {
        val a = startAsHome()
        // Leaves touch mode so requestFocus and key events move focus as they would with a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val firstCategory = rows(list(a, R.id.recyclerCategories))[0].apply { requestFocus() }
        shadowOf(a).setCurrentFocus(firstCategory) // Robolectric's Activity keeps its own focus record
        // D-pad up from the first category moves focus to the Home tab.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(a.findViewById<View>(R.id.tabHomeContainer).hasFocus())

        click(a.findViewById(R.id.tabMovies))
        val grid = list(a, R.id.recyclerVodGrid)
        // Waits up to 5 s for the Movies grid's adapter to get items.
        settle(5000) { (grid.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.GONE, list(a).visibility)
        assertTrue(rows(grid).any { it.findViewById<TextView>(R.id.txtChannelName)?.text == "Harbor Lights" })

        click(a.findViewById(R.id.tabLive))
        settle(8000) { player(a).currentMediaItem != null }
        // Going back to Live plays whatever is stored in last_live_url.
        assertEquals(prefs.getString("last_live_url", ""), player(a).currentMediaItem?.localConfiguration?.uri.toString())
        val video = a.findViewById<View>(R.id.videoContainer).apply { requestFocus() }
        shadowOf(a).setCurrentFocus(video)
        // A center key press, down then up, on the video goes full screen like a click does.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(View.GONE, a.findViewById<View>(R.id.topNavBar).visibility)

        click(a.findViewById(R.id.tabHome))
        // The Home tab closes this screen and starts MainActivity.
        assertTrue(a.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
