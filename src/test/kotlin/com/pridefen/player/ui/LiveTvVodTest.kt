/*
 * Drives LiveTVActivity in movies and series modes under Robolectric against a local ProviderStub
 * and TmdbStub, checking the VOD grid and its sort dialog, detail pages, favourites and resume,
 * series seasons and episodes, trailers and the player panel. Every test opens a screen through
 * start, which stores or passes a playlist URL and waits until the grid shows titles. Helpers then
 * lay out RecyclerViews by hand so their rows exist, click views, and settle until HTTP-backed
 * work finishes. proxy puts a local HttpServer in front of the provider so a test can rewrite
 * request URLs and the playlist, for example to remove posters or provider info. Servers and
 * activity controllers are collected as they are created and shut down in tearDown, which also
 * clears the TMDB property and the decoder cache.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.Intent
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.R
import com.pridefen.player.click
import com.pridefen.player.TV_SCREEN
import com.pridefen.player.model.Channel
import com.pridefen.player.serve
import com.pridefen.player.settle
import com.pridefen.player.ui.livetv.LiveTvTrailerController
import com.pridefen.stubs.ProviderStub
import com.pridefen.stubs.TmdbStub
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class LiveTvVodTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the preferences file start writes active_playlist_url to, and the file the tests
     * read favourites and resume positions from.
     */
    private val prefs get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    private val provider = ProviderStub()
    private val tmdb = TmdbStub()
    /**
     * Holds the proxy servers, the slow poster server and serve's server, so tearDown can stop
     * each one.
     */
    private val proxies = mutableListOf<HttpServer>()
    /**
     * Holds every controller built by start, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private val screens = mutableListOf<ActivityController<LiveTVActivity>>()
    /**
     * Set in setUp from the provider's chosen port, so playlist and any URL built from base are
     * only valid after setUp.
     */
    private var base = ""
    private val playlist get() = "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
    /**
     * These are the four movies in the provider's order; the sort test derives each expected order
     * from this list.
     */
    private val movies = listOf("Harbor Lights", "Quiet Orchard", "Paper Moon Road", "Copper Valley")

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        // Port 0 lets the system pick a free port; start returns that port, and base is built from
        // it.
        base = "http://127.0.0.1:${provider.start(0)}"
        // Points pridefen.tmdb.base at the local TmdbStub's /3 path for trailer lookups; tearDown
        // clears the property so it does not reach other tests.
        System.setProperty("pridefen.tmdb.base", "http://127.0.0.1:${tmdb.start(0)}/3")
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() } // releases each screen's player before the next test
        provider.stop()
        tmdb.stop()
        proxies.forEach { it.stop(0) }
        System.clearProperty("pridefen.tmdb.base")
        // decoder() registers codecs and clears this cache, so clearing it again here keeps those
        // codecs from staying cached for later tests.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** As MainActivity opens it (stored active playlist), or as PlaylistActivity's Test does (playlist_url). */
    private fun start(mode: String, playlistUrl: String? = null): LiveTVActivity {
        val intent = Intent(app, LiveTVActivity::class.java).putExtra("content_mode", mode)
        // Without playlistUrl, the URL is stored as the active playlist; commit writes
        // synchronously, so the activity can read it when it is created. With playlistUrl, the URL
        // goes on the intent and prefs are left as they are.
        if (playlistUrl == null) prefs.edit().putString("active_playlist_url", playlist).commit()
        else intent.putExtra("playlist_url", playlistUrl)
        // setup drives the activity through create, start and resume, and the controller is kept
        // for tearDown.
        val a = Robolectric.buildActivity(LiveTVActivity::class.java, intent).setup().also { screens += it }.get()
        // The playlist arrives over HTTP, so this waits until the grid holds at least one title.
        settle(8000) { titles(a).isNotEmpty() }
        return a
    }

    /** The provider behind a 127.0.0.1 proxy whose requests and playlist pass through [edit]; returns its playlist URL. */
    private fun proxy(edit: (String) -> String): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val text = URL(edit("$base${ex.requestURI}")).readText()
            // Every request URL passes through edit, but only the /get.php response body is
            // edited; info JSON and images pass unchanged. For example, an edit that turns
            // vod_id=2004 into vod_id=9 makes the provider answer for id 9 instead.
            val body = (if (ex.requestURI.path == "/get.php") edit(text) else text).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.write(body)
            ex.close()
        }
        server.start()
        proxies += server
        // Unlike playlist, the returned URL carries no type or output parameters.
        return "http://127.0.0.1:${server.address.port}/get.php?username=demo&password=demo123"
    }

    private fun rows(rv: RecyclerView): List<View> {
        // The grid gets an exact 1600 by 4000 measure and layout so that its rows are created as
        // children; only the rows that fit in that area are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1600, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun grid(a: LiveTVActivity) = a.findViewById<RecyclerView>(R.id.recyclerVodGrid)
    private fun titles(a: LiveTVActivity) = rows(grid(a)).map { it.findViewById<TextView>(R.id.txtChannelName).text.toString() }
    private fun text(a: LiveTVActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: LiveTVActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Follows the first child down through nested ViewGroups until it reaches a TextView. It
     * throws if it meets an empty group or a leaf view that is not a TextView.
     */
    private fun firstText(v: View): String = if (v is TextView) v.text.toString() else firstText((v as ViewGroup).getChildAt(0))
    /**
     * The !! makes the test fail at once if no player is attached to the PlayerView.
     */
    private fun player(a: LiveTVActivity) = a.findViewById<PlayerView>(R.id.playerView).player!!
    /**
     * A missing media item turns into the string "null", so assertions compare strings instead of
     * hitting a null.
     */
    private fun uri(a: LiveTVActivity) = player(a).currentMediaItem?.localConfiguration?.uri.toString()
    /**
     * Returns an empty string when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString().orEmpty()

    private fun click(a: LiveTVActivity, id: Int) = click(a.findViewById<View>(id))

    /** Opens a grid item's detail and waits for the provider's info (or [done]). */
    private fun open(a: LiveTVActivity, name: String, done: () -> Boolean = { text(a, R.id.txtDetailRating).isNotBlank() }) {
        // Matches the row by exact title; first throws if that title is not among the laid-out
        // rows.
        click(rows(grid(a)).first { it.findViewById<TextView>(R.id.txtChannelName).text == name })
        // By default this waits for the rating, which is filled in from the provider's info. Items
        // without info pass their own condition instead.
        settle(5000, done)
    }

    /** Playback counts once ExoPlayer was handed the URL and reached READY or an error. */
    private fun played(a: LiveTVActivity, url: String) {
        assertEquals(url, uri(a))
        // The wait ends on READY or on an error; the assertion that follows makes an error fail as
        // a state mismatch rather than as a timeout.
        settle(8000) { player(a).playbackState == Player.STATE_READY || player(a).playerError != null }
        assertEquals(Player.STATE_READY, player(a).playbackState)
    }

    private fun seekToHalf(a: LiveTVActivity) {
        val seek = a.findViewById<SeekBar>(R.id.seekPlayerProgress)
        // Sets the bar to half its max, then presses DPAD_CENTER on it; the later position checks
        // rely on that key press to make the player seek there. The main looper is then idled so
        // posted work runs.
        seek.progress = seek.max / 2
        seek.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun back(a: LiveTVActivity) {
        // Going through the dispatcher lets the activity's registered back callbacks decide which
        // layer closes, as a back key would.
        a.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun job24_gridShowsPostersAndFallbackArt() {
        val slow = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() } // Harbor Lights' poster comes late
        slow.createContext("/") { ex ->
            val png = URL("$base/images/poster_2001.png").readBytes().also { Thread.sleep(1000) }
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.write(png)
            ex.close()
        }
        proxies += slow
        // The edit blanks the tvg-logo ending in poster_2004.png, which the final check shows
        // belongs to Copper Valley. It also sends Harbor Lights' poster_2001 through the slow
        // server.
        val a = start("movies", proxy {
            it.replace(Regex("tvg-logo=\"[^\"]*poster_2004.png\""), "tvg-logo=\"\"")
                .replace("$base/images/poster_2001.png", "http://127.0.0.1:${slow.address.port}/poster.png")
        })
        assertTrue(shown(a, R.id.recyclerVodGrid))
        assertTrue(titles(a).containsAll(movies))
        click(a, R.id.btnSortVod) // Copper Valley, without a poster, takes Harbor Lights' row while that poster loads
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.itemSortNameDesc))
        // Name-descending order is Quiet Orchard, Paper Moon Road, Harbor Lights, Copper Valley,
        // which puts Copper Valley at index 3.
        assertEquals("Copper Valley", titles(a)[3])
        fun poster(name: String) = rows(grid(a)).first { it.findViewById<TextView>(R.id.txtChannelName).text == name }
            .findViewById<ImageView>(R.id.imgChannelPoster).drawable
        // Waits until Harbor Lights no longer shows the fallback, that is, until the late poster
        // has arrived. The next check then shows it did not land on Copper Valley's row.
        settle(5000) { shadowOf(poster("Harbor Lights")).createdFromResId != R.drawable.bg_movie_poster_fallback }
        assertNotEquals(R.drawable.bg_movie_poster_fallback, shadowOf(poster("Harbor Lights")).createdFromResId)
        assertEquals(R.drawable.bg_movie_poster_fallback, shadowOf(poster("Copper Valley")).createdFromResId)
    }

    @Test
    fun job24_sortDialogAppliesEachOrderToTheGrid() {
        val a = start("movies")
        // The M3U gives no rating or added time: those orders keep the provider order / newest id first.
        // The live "Live Adult 18+" channel is classed as VOD by its group and, being adult, stays last.
        listOf(
            R.id.itemSortNameAsc to (movies.sorted() to R.string.sort_by_name_asc_short),
            R.id.itemSortNameDesc to (movies.sortedDescending() to R.string.sort_by_name_desc_short),
            R.id.itemSortId to (movies to R.string.sort_by_id_short),
            R.id.itemSortAdded to (movies.reversed() to R.string.sort_by_added_short),
            R.id.itemSortRating to (movies to R.string.sort_by_rating_short),
            R.id.itemSortProviderDefault to (movies to R.string.sort_by_provider_default_short)
        ).forEach { (item, expected) ->
            click(a, R.id.btnSortVod)
            // Each item is looked up in the latest dialog, which is why every pass reopens the
            // dialog first.
            click(ShadowDialog.getLatestDialog().findViewById<View>(item))
            // Every order ends with Night Lounge. For example, name ascending gives Copper Valley,
            // Harbor Lights, Paper Moon Road, Quiet Orchard, Night Lounge.
            assertEquals(expected.first + "Night Lounge", titles(a))
            // The sort button's label changes to the short name of the chosen order.
            assertEquals(app.getString(expected.second), text(a, R.id.btnSortVod))
        }
    }

    @Test
    fun job25_movieDetailPlaysOffersResumeTogglesFavouriteAndGoesBack() {
        val a = start("movies")
        open(a, "Harbor Lights")
        assertEquals("Harbor Lights", text(a, R.id.txtDetailTitle))
        // The meta line joins the group, the year and the genre with " • ".
        assertEquals("Movies Drama • 2019 • Drama", text(a, R.id.txtDetailMeta))
        assertEquals("Cast: Ada Stone, Ben Hale  Director: Cora Lind", text(a, R.id.txtDetailCast))
        assertEquals(app.getString(R.string.rating_label, "7.4"), text(a, R.id.txtDetailRating))
        // Only checks that a date shaped like dd/dd/dddd appears, not which date it is.
        assertTrue(Regex(".*\\d{2}/\\d{2}/\\d{4}.*").matches(text(a, R.id.txtDetailAdded)))
        assertEquals("A lighthouse keeper finds letters from a stranger.", text(a, R.id.txtDetailDesc))

        val url = "$base/movie/demo/demo123/2001.mp4"
        click(a, R.id.btnDetailFavorite)
        // Favourites are kept as a set of stream URLs under vod_favorites.
        assertTrue(prefs.getStringSet("vod_favorites", emptySet())!!.contains(url))
        assertEquals(app.getString(R.string.favorite_remove), text(a, R.id.btnDetailFavorite))

        click(a, R.id.btnDetailPlay) // nothing stored: no resume question
        // No dialog has been shown in this test yet, so null here means Play asked no resume
        // question.
        assertNull(ShadowDialog.getLatestDialog())
        played(a, url)
        seekToHalf(a)
        // Leaving the player with back stores the position under vod_resume_pos_ plus the URL and
        // returns to the detail page.
        back(a)
        assertTrue(shown(a, R.id.vodDetailContainer))
        val stored = prefs.getLong("vod_resume_pos_$url", 0L)
        assertTrue(stored > 0L)

        click(a, R.id.btnDetailPlay)
        // Once a position is stored, Play asks first; the positive button resumes from that
        // position.
        val resume = ShadowDialog.getLatestDialog() as AlertDialog
        resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The resumed position must be within 200 of the stored one.
        assertEquals(stored.toDouble(), player(a).currentPosition.toDouble(), 200.0)

        // The first back leaves the player and the second leaves the detail page. The third back,
        // from the grid, finishes the activity.
        back(a)
        back(a)
        assertTrue(shown(a, R.id.recyclerVodGrid))
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun job26_seriesSeasonsEpisodesPlayAndBackReturnsToEpisodes() {
        val a = start("series")
        open(a, "Night Harbor")
        assertEquals("A port town keeps its secrets.", text(a, R.id.txtDetailDesc))
        click(a, R.id.btnDetailPlay)
        val seasons = a.findViewById<RecyclerView>(R.id.recyclerSeasons)
        val episodes = a.findViewById<RecyclerView>(R.id.recyclerEpisodes)
        // Episodes load over HTTP after Play, so this waits for the first rows.
        settle(5000) { rows(episodes).isNotEmpty() }
        // Two season rows are expected, labelled through season_title_format with 1 and 2.
        assertEquals(listOf(1, 2).map { app.getString(R.string.season_title_format, it) }, rows(seasons).map(::firstText))
        // The first season is shown first, with its two episodes.
        assertEquals(2, rows(episodes).size)

        // Choosing the second season replaces the list with its single episode.
        click(rows(seasons)[1])
        assertTrue(firstText(rows(episodes).single()).contains("Return"))
        click(rows(episodes).single())
        played(a, "$base/series/demo/demo123/4003.mp4")

        back(a)
        assertTrue(shown(a, R.id.seriesEpisodesContainer))
        // From the player, back returns to the episode list; btnBackEpisodes then returns to the
        // detail page.
        click(a, R.id.btnBackEpisodes)
        assertTrue(shown(a, R.id.vodDetailContainer))

        // A playlist without player_api.php lists episode lines without series_id: Play plays the line.
        val episode = "$base/series/demo/demo123/4001.mp4"
        val server = serve(mapOf("/list.m3u" to "#EXTM3U\n#EXTINF:-1 group-title=\"Series Drama\",Night Harbor S01E01\n$episode\n"))
        // Added so that tearDown stops this server as well.
        proxies += server
        val plain = start("series", "http://127.0.0.1:${server.address.port}/list.m3u")
        // This item has no provider info, so the rating stays blank; the test waits for the detail
        // page instead.
        open(plain, "Night Harbor S01E01") { shown(plain, R.id.vodDetailContainer) }
        click(plain, R.id.btnDetailPlay)
        played(plain, episode)
    }

    @Test
    fun job27_youtubeTrailerOpensOutsideAndVimeoInTheTrailerPage() {
        val a = start("movies") // BuildConfig's token is not blank, so the trailer is looked up at TMDB
        open(a, "Harbor Lights")
        click(a, R.id.btnDetailTrailer)
        // The buffer spinner appears as soon as the lookup starts and hides when the lookup ends.
        assertTrue(shown(a, R.id.progressBuffer))
        settle(5000) { !shown(a, R.id.progressBuffer) }
        // nextStartedActivity takes the started intent off the queue. A YouTube result is opened
        // outside the app with ACTION_VIEW.
        val youtube = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, youtube.action)
        assertTrue(youtube.dataString!!.startsWith("https://www.youtube.com/watch?v="))

        back(a)
        open(a, "Paper Moon Road")
        click(a, R.id.btnDetailTrailer)
        settle(5000) { !shown(a, R.id.progressBuffer) }
        // A Vimeo result opens TrailerWebActivity instead, with the link in the "url" extra.
        val page = shadowOf(a).nextStartedActivity
        assertEquals(TrailerWebActivity::class.java.name, page.component!!.className)
        assertEquals("https://vimeo.com/824804225", page.getStringExtra("url"))
    }

    @Test
    fun trailerMessagesWithoutTokenWithoutTrailerAndForSeries() {
        val a = start("movies")
        val orchard = Channel("Quiet Orchard", "$base/movie/demo/demo123/2002.mp4", "Movies Drama")
        val said = mutableListOf<String>()
        // The fourth constructor argument collects the messages. The blank token gives the first
        // expected message; test-token gives the second, because TmdbStub returns no trailer for
        // this title.
        listOf("", "test-token").forEach { token ->
            LiveTvTrailerController(a, token, {}, { said += it }, { _, _ -> }).playMovieTrailer(orchard, "Movies Drama • 2018")
        }
        // Both lookups finish in the background, so the test waits until both messages are in.
        settle(5000) { said.size == 2 }
        assertEquals(listOf("TMDB token bulunamadi", "Bu film icin fragman bulunamadi"), said)
        // "Ash:" is the title's own first word, not a language prefix to strip.
        LiveTvTrailerController(a, "test-token", {}, { said += it }, { _, _ -> }).playMovieTrailer(orchard.copy(name = "Ash: Quiet Orchard"), "Movies Drama")
        // Waits for either a started activity or a further message, so a missing trailer fails the
        // assertion rather than timing out.
        settle(5000) { shadowOf(a).peekNextStartedActivity() != null || said.size > 2 }
        assertEquals("https://www.youtube.com/watch?v=As8hQo1Tr2c", shadowOf(a).nextStartedActivity?.dataString)

        val series = start("series")
        open(series, "Night Harbor")
        click(series, R.id.btnDetailTrailer)
        // For series, the trailer button only shows the trailer_only_for_movies toast.
        assertEquals(app.getString(R.string.trailer_only_for_movies), toast())
    }

    @Test
    fun movieWithoutProviderInfoAndSeriesWithoutEpisodesEndInMessages() {
        // Request ids 2004 and 3002 become 9, which leaves Copper Valley and Office Garden without
        // provider info. $1 keeps the query up to &action, so Night Harbor's series info request
        // is sent to get.php with the same credentials.
        val url = proxy { it.replace("vod_id=2004", "vod_id=9").replace("series_id=3002", "series_id=9")
            .replace(Regex("player_api.php\\?(.*)&action=get_series_info&series_id=3001"), "get.php?$1") } // an M3U, not JSON
        val a = start("movies", url)
        // A movie without info hides the trailer button, so the test waits on that.
        open(a, "Copper Valley") { !shown(a, R.id.btnDetailTrailer) }
        // Without provider info the meta line falls back to the group alone, the rating stays
        // empty and the cast line is hidden.
        assertEquals("Movies Adventure", text(a, R.id.txtDetailMeta))
        assertEquals("", text(a, R.id.txtDetailRating))
        assertTrue(!shown(a, R.id.txtDetailCast))

        val s = start("series", url)
        // Passing { true } skips waiting, because this series has no info to wait for.
        open(s, "Office Garden") { true }
        click(s, R.id.btnDetailPlay)
        // With no seasons, Play stays on the detail page and shows season_not_found.
        settle(5000) { toast() == app.getString(R.string.season_not_found) }
        assertEquals(app.getString(R.string.season_not_found), toast())
        assertTrue(shown(s, R.id.vodDetailContainer))

        back(s)
        // The toast is reset so that the next wait only sees a new toast.
        ShadowToast.reset()
        open(s, "Night Harbor") { true }
        // Night Harbor's info request now gets a playlist instead of info, and it also ends in
        // season_not_found.
        click(s, R.id.btnDetailPlay)
        settle(5000) { toast().isNotEmpty() }
        assertEquals(app.getString(R.string.season_not_found), toast())
    }

    @Test
    fun job28_playerPanelTracksInfoSeekBarAndTenSecondSteps() {
        // Registers a video and an audio decoder so that the file's tracks count as supported and
        // show up in the panels.
        decoder("video/avc", MediaFormat.createVideoFormat("video/avc", 1920, 1080), CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel52, intArrayOf(0x7F420888))
        decoder("audio/mp4a-latm", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), CodecProfileLevel.AACObjectLC, 0)
        val a = start("movies")
        open(a, "Harbor Lights")
        click(a, R.id.btnDetailPlay)
        played(a, "$base/movie/demo/demo123/2001.mp4")
        val panel = a.findViewById<ViewGroup>(R.id.trackListContainer)
        fun choices() = (0 until panel.childCount).map { (panel.getChildAt(it) as TextView).text.toString() }

        click(a, R.id.btnPlayerSubtitle)
        // Two choices are expected: Off plus one subtitle track.
        assertEquals(2, choices().size)
        assertEquals(app.getString(R.string.off), choices()[0])
        click(panel.getChildAt(0))
        // Choosing Off disables the whole text track type instead of picking a track.
        assertTrue(player(a).trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))

        click(a, R.id.btnPlayerAudioTrack)
        assertEquals(2, choices().size)
        val second = choices()[1]
        click(panel.getChildAt(1))
        // The chosen audio track is confirmed with a toast that quotes its label.
        assertEquals(app.getString(R.string.audio_selected_format, second), toast())

        click(a, R.id.btnPlayerQuality)
        assertEquals(app.getString(R.string.automatic), choices()[0])
        assertEquals(2, choices().size)
        // The quality list starts with automatic, and choosing an entry closes the selection
        // overlay.
        click(panel.getChildAt(0))
        assertTrue(!shown(a, R.id.playerSelectionOverlay))

        click(a, R.id.btnPlayerInfo)
        assertTrue(shown(a, R.id.playerInfoOverlay))
        assertEquals("Harbor Lights", text(a, R.id.txtPlayerInfoTitle))
        click(a, R.id.btnPlayerInfo)

        seekToHalf(a)
        val half = player(a).currentPosition
        assertTrue(half > 0L && half < player(a).duration)
        // From the midpoint, rewind is expected to stop at 0 and forward to reach the end within
        // 100. Both checks hold only if the file's half fits within one step.
        click(a, R.id.btnPlayerRewind)
        assertEquals(0L, player(a).currentPosition)
        click(a, R.id.btnPlayerForward)
        assertEquals(player(a).duration.toDouble(), player(a).currentPosition.toDouble(), 100.0)
    }

    /** A stand-in decoder, so ExoPlayer counts the file's tracks of [mime] as supported. */
    private fun decoder(mime: String, format: MediaFormat, profile: Int, level: Int, colors: IntArray = intArrayOf()) {
        // The mime type is part of the name, so each mime registers its own codec.
        val name = "stub.$mime"
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
            .setProfileLevels(arrayOf(CodecProfileLevel().also { it.profile = profile; it.level = level }))
            .setColorFormats(colors).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps).build())
        // The codec's callback copies each input buffer into the output, and both buffer sizes are
        // 100_000.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { i, o -> o.put(i) })
        // ExoPlayer caches the decoder lists it finds, so the cache is cleared to make it see the
        // new codec.
        MediaCodecUtil.clearDecoderInfoCache()
    }
}
