/*
 * Runs PlaylistRepository against a ProviderStub server started on a free port before each test.
 * It covers three areas: playlist caches kept per URL, the rules that turn an intent value or a
 * stored key into a playlist URL, and the Xtream calls and account expiry read from that server.
 */
package com.pridefen.player.data

import android.content.Context
import com.pridefen.stubs.ProviderStub
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaylistRepositoryTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every access builds a new PlaylistRepository, and what one call saves is read
     * back through another instance.
     */
    private val repository get() = PlaylistRepository(app)
    private val provider = ProviderStub()
    private var base = ""

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, and base keeps it for every URL this test
        // builds.
        base = "http://127.0.0.1:${provider.start(0)}"
    }

    @After
    fun stop() = provider.stop()

    @Test
    fun cachesAreKeptPerPlaylistUrl() {
        val first = "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
        val second = "$base/get.php?username=other&password=x&type=m3u_plus&output=ts"
        repository.saveParsedPlaylistCache(first, "live", "[\"first\"]")
        // Parsed caches are keyed by playlist URL and by section, so the second URL reads null,
        // and so does the "movies" section of the first.
        assertNull(repository.getParsedPlaylistCache(second, "live"))
        repository.saveParsedPlaylistCache(second, "live", "[\"second\"]")
        assertEquals("[\"first\"]", repository.getParsedPlaylistCache(first, "live"))
        assertNull(repository.getParsedPlaylistCache(first, "movies"))

        repository.savePlaylistCache(first, "#EXTM3U\n#EXTINF:-1,One\nhttp://x/1.ts")
        assertTrue(repository.getPlaylistCache(first)!!.contains("One"))
        assertNull(repository.getPlaylistCache(second))
        // After clearing the parsed caches, the second URL, which had a "live" entry just before,
        // reads null.
        repository.clearAllParsedPlaylistCaches()
        assertNull(repository.getParsedPlaylistCache(second, "live"))
    }

    @Test
    fun urlResolutionPrefersTheIntentThenTheStoredKeysAndAddsXtreamParameters() {
        assertNull(repository.resolvePlaylistUrlOrNull(null))
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
            .putString("current_playlist_url", "$base/get.php?username=demo&password=demo123").commit()
        // A stored get.php address with no type or output gets "&type=m3u_plus&output=ts"
        // appended.
        assertEquals("$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", repository.resolvePlaylistUrl(null))
        // The given URL wins over the stored one: surrounding spaces are trimmed, type=m3u is kept
        // and output=m3u8 becomes ts.
        assertEquals("$base/get.php?username=a&password=b&type=m3u&output=ts",
            repository.resolvePlaylistUrlOrNull("  $base/get.php?username=a&password=b&type=m3u&output=m3u8 "))
        assertEquals("$base/lists/family.m3u", repository.resolvePlaylistUrlOrNull("$base/lists/family.m3u"))
        assertNull(repository.buildPlayerApiUrl("$base/playlist.m3u"))
        repository.clearStoredPlaylistUrls()
        assertTrue(!repository.hasStoredPlaylistUrl("not a url"))
    }

    @Test
    fun xtreamCallsAndExpiryComeFromTheProvider() {
        val playlist = "$base/get.php?username=demo&password=demo123"
        assertTrue(repository.downloadText(playlist).startsWith("#EXTM3U"))
        assertEquals(ProviderStub.expiryOf("demo"), repository.fetchExpiryTimestamp(playlist))
        val series = JSONArray(repository.fetchXtreamSeries(playlist))
        val seriesId = series.getJSONObject(0).getString("series_id")
        assertTrue(JSONObject(repository.fetchXtreamSeriesInfo(playlist, seriesId)!!).has("episodes"))
        assertTrue(JSONArray(repository.fetchXtreamVodStreams(playlist)).length() > 0)
        assertTrue(JSONArray(repository.fetchXtreamLiveStreams(playlist)).length() > 0)
        // A wrong password yields a null expiry without throwing.
        assertNull(repository.fetchExpiryTimestamp("$base/get.php?username=demo&password=wrong"))
    }
}
