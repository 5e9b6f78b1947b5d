/*
 * Runs the settings screen. Each tile is bound by its resource name to a handler, and most
 * handlers read or write the shared app_settings preferences. Playlist testing, Update Now and the
 * hidden-category pickers first find the active playlist URL from the launching intent or from
 * preferences. They then download it on a plain background thread and hand the result back through
 * runOnUiThread, where they stop if the activity is finishing or destroyed. Parental control
 * chains PIN dialogs through callbacks, so each step runs only after the previous dialog's OK. The
 * isTestingPlaylist flag is touched only on the UI thread and keeps at most one test or update in
 * flight.
 */
package com.pridefen.player.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.pridefen.player.R
import com.pridefen.player.utils.LanguageHelper
import java.net.HttpURLConnection
import java.net.URL

class SettingsActivity : AppCompatActivity() {

    companion object {
        private const val prefsName = "app_settings"

        /**
         * Holds the wall-clock time in milliseconds of the last Update Now whose playlist test
         * passed.
         */
        private const val keyLastUpdateTs = "playlist_last_update_ts"

        /**
         * Each hidden-categories key holds a string set of group titles, and an empty selection
         * removes the key rather than storing an empty set.
         */
        private const val keyHiddenLive = "hidden_live_categories"
        private const val keyHiddenVod = "hidden_vod_categories"
        private const val keyHiddenSeries = "hidden_series_categories"
        /**
         * The enabled flag and the PIN are separate keys, so turning control off clears only the
         * flag and leaves the stored PIN in place.
         */
        private const val keyParentalEnabled = "parental_enabled"
        private const val keyParentalPin = "parental_pin"
    }

    /**
     * True from the start of a test until its result reaches the UI thread; a second tap in that
     * window returns early and never calls its after callback.
     */
    private var isTestingPlaylist = false

    /**
     * Chooses which groups loadCategoriesFromPlaylist keeps: LIVE keeps groups whose hint matches
     * neither keyword list, VOD keeps movie matches and SERIES keeps series matches.
     */
    private enum class CategoryMode { LIVE, VOD, SERIES }

    /**
     * Matched as substrings of the lowercased group and title, so short entries such as "vod" or
     * "show" also match inside longer words.
     */
    private val movieKeywords = listOf("movie", "movies", "film", "filmler", "vod", "sinema")
    private val seriesKeywords = listOf("series", "dizi", "diziler", "serial", "show", "shows")

    /**
     * The language must be applied before the activity's resources exist, so preferences are
     * opened from newBase and that context is wrapped; a missing value falls back to "en".
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val sLang = prefs.getString("app_language", "en") ?: "en"
        super.attachBaseContext(LanguageHelper.wrap(newBase, sLang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiFullscreenHelper.apply(this)
        setContentView(R.layout.activity_settings)

        val btnBack = findViewById<ImageView>(R.id.btnSettingsBack)
        btnBack.setOnClickListener { finish() }

        bindClick("tileAddPlaylist") { openPlaylistScreen("add") }
        bindClick("tileChangePlaylist") { openPlaylistScreen("change") }
        // Test shows a result dialog, while Update Now runs the same check with no dialog and
        // reacts through the callback.
        bindClick("tileTestPlaylist") { onTestPlaylistClicked(showDialog = true) }
        bindClick("tileUpdateNow") { onUpdateNowClicked() }

        // Each tile removes its listed keys from app_settings, and keys that are not present are
        // simply skipped; vod_recent appears in both the movies and the series lists, so either
        // tile clears it.
        bindClick("tileClearHistoryChannels") {
            clearHistory(getString(R.string.settings_toast_channels_history_cleared), listOf("last_live_url", "live_recent", "channel_history"))
        }
        bindClick("tileClearHistoryMovies") {
            clearHistory(getString(R.string.settings_toast_movies_history_cleared), listOf("movie_recent", "movies_recent", "vod_recent"))
        }
        bindClick("tileClearHistorySeries") {
            clearHistory(getString(R.string.settings_toast_series_history_cleared), listOf("series_recent", "tv_recent", "vod_recent"))
        }

        bindClick("tileHideLiveCategories") { showHiddenCategoryPicker(getString(R.string.settings_hide_live_categories), keyHiddenLive, CategoryMode.LIVE) }
        bindClick("tileHideVodCategories") { showHiddenCategoryPicker(getString(R.string.settings_hide_vod_categories), keyHiddenVod, CategoryMode.VOD) }
        bindClick("tileHideSeriesCategories") { showHiddenCategoryPicker(getString(R.string.settings_hide_series_categories), keyHiddenSeries, CategoryMode.SERIES) }

        bindClick("tileParentalControl") { onParentalControlClicked() }
        bindClick("tileParentControlTurnOff") { onParentalControlTurnOffClicked() }

        // Focus starts on Back, and onResume sets it again after the user returns from another
        // screen.
        btnBack.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        UiFullscreenHelper.apply(this)
        findViewById<ImageView>(R.id.btnSettingsBack)?.requestFocus()
    }

    // Tiles are looked up by resource name so layouts without a given tile still work.
    private fun bindClick(idName: String, action: () -> Unit) {
        // getIdentifier returns 0 when no id has that name, and in that case nothing is bound.
        val id = resources.getIdentifier(idName, "id", packageName)
        if (id != 0) findViewById<View?>(id)?.setOnClickListener { action() }
    }

    /**
     * The mode is passed as the settings_mode extra; any exception from startActivity, such as
     * ActivityNotFoundException, shows a toast instead of crashing the screen.
     */
    private fun openPlaylistScreen(mode: String) {
        runCatching {
            startActivity(Intent(this, PlaylistActivity::class.java).putExtra("settings_mode", mode))
        }.onFailure {
            Toast.makeText(this, getString(R.string.settings_toast_playlist_screen_failed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The timestamp is saved and RESULT_OK with playlist_updated is set only when isOk holds, so a
     * caller that started this screen for a result sees the update after it finishes.
     */
    private fun onUpdateNowClicked() {
        onTestPlaylistClicked(showDialog = false) { ok ->
            if (ok) {
                val p = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                p.edit { putLong(keyLastUpdateTs, System.currentTimeMillis()) }
                Toast.makeText(this, getString(R.string.settings_toast_playlist_updated), Toast.LENGTH_SHORT).show()
                setResult(RESULT_OK, Intent().putExtra("playlist_updated", true))
            } else {
                Toast.makeText(this, getString(R.string.settings_toast_update_failed), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * after gets false for a blank URL, a thrown error or a failed check, and gets isOk otherwise;
     * it is not called at all while another test is running.
     */
    private fun onTestPlaylistClicked(showDialog: Boolean = true, after: ((Boolean) -> Unit)? = null) {
        if (isTestingPlaylist) return
        val url = resolveActivePlaylistUrl()
        if (url.isBlank()) {
            Toast.makeText(this, getString(R.string.settings_toast_select_active_playlist), Toast.LENGTH_SHORT).show()
            after?.invoke(false)
            return
        }

        isTestingPlaylist = true
        Toast.makeText(this, getString(R.string.settings_toast_testing_playlist), Toast.LENGTH_SHORT).show()

        // HttpURLConnection blocks, so the request runs on a new thread, and runCatching turns any
        // exception into the failure branch below.
        Thread {
            val result = runCatching { testPlaylist(url) }
            runOnUiThread {
                // The flag is cleared before the finishing check so that it is reset on every
                // path.
                isTestingPlaylist = false
                // A dialog cannot be shown on a finishing or destroyed activity, so in that case
                // both the result and after are dropped.
                if (isFinishing || isDestroyed) return@runOnUiThread

                // For example, code 200 with an #EXTM3U header but zero #EXTINF lines gets the
                // warning title, because isOk needs at least one channel.
                result.onSuccess { r ->
                    val ok = r.isOk
                    if (showDialog) {
                        val title = if (ok) getString(R.string.settings_dialog_playlist_test_success_title) else getString(R.string.settings_dialog_playlist_test_warning_title)
                        val msg = buildString {
                            append(getString(R.string.settings_dialog_http_code, r.httpCode)); append("\n")
                            append(getString(R.string.settings_dialog_m3u_header, if (r.hasM3uHeader) getString(R.string.settings_value_yes) else getString(R.string.settings_value_no))); append("\n")
                            append(getString(R.string.settings_dialog_found_channels, r.channelCount)); append("\n\n")
                            append(if (ok) getString(R.string.settings_dialog_playlist_looks_ok) else getString(R.string.settings_dialog_playlist_has_problem))
                        }
                        AlertDialog.Builder(this)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton(getString(R.string.settings_ok), null)
                            .show()
                    }
                    after?.invoke(ok)
                }.onFailure {
                    if (showDialog) {
                        AlertDialog.Builder(this)
                            .setTitle(getString(R.string.settings_dialog_playlist_test_error_title))
                            .setMessage(it.message ?: getString(R.string.settings_unknown_error))
                            .setPositiveButton(getString(R.string.settings_ok), null)
                            .show()
                    }
                    after?.invoke(false)
                }
            }
        }.start()
    }

    /**
     * A non-empty intent extra wins; otherwise the first non-blank value among the three keys, in
     * order, is used, and an empty string means none was found.
     */
    private fun resolveActivePlaylistUrl(): String {
        intent.getStringExtra("playlist_url")?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val p = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return listOf("active_playlist_url", "playlist_url", "current_playlist_url")
            .firstNotNullOfOrNull { p.getString(it, null)?.trim()?.takeIf { s -> s.isNotEmpty() } }
            .orEmpty()
    }

    private data class PlaylistTestResult(
        val httpCode: Int,
        val hasM3uHeader: Boolean,
        val channelCount: Int
    ) {
        /**
         * Example: (200, true, 12) is ok, while a 404 yields (404, false, 0) and fails on both the
         * code and the header.
         */
        val isOk: Boolean get() = httpCode in 200..299 && hasM3uHeader && channelCount > 0
    }

    /**
     * The body is read as a stream of lines and only counted, so the playlist is never held in
     * memory; the header is accepted on any line, not just the first.
     */
    private fun testPlaylist(url: String): PlaylistTestResult {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 12000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "PrideFenPlayer/1.0")
        }
        try {
            val code = conn.responseCode
            // A non-2xx code returns without reading the body, and the finally block still
            // disconnects.
            if (code !in 200..299) return PlaylistTestResult(code, false, 0)

            var hasHeader = false
            var count = 0
            conn.inputStream.bufferedReader().use { br ->
                br.lineSequence().forEach { line ->
                    if (!hasHeader && line.startsWith("#EXTM3U")) hasHeader = true
                    // Each #EXTINF line counts as one channel whether or not a URL line follows
                    // it.
                    if (line.startsWith("#EXTINF")) count++
                }
            }
            return PlaylistTestResult(code, hasHeader, count)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * All removals happen in one edit block, which the androidx edit extension applies together.
     */
    private fun clearHistory(message: String, keys: List<String>) {
        val p = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        p.edit { keys.forEach { remove(it) } }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * getOrDefault turns any loading error into an empty list, so a failed download and a playlist
     * with no groups both show the same not-found toast.
     */
    private fun showHiddenCategoryPicker(title: String, key: String, mode: CategoryMode) {
        val url = resolveActivePlaylistUrl()
        if (url.isBlank()) {
            Toast.makeText(this, getString(R.string.settings_toast_select_active_playlist), Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(this, getString(R.string.settings_toast_loading_categories), Toast.LENGTH_SHORT).show()
        Thread {
            val categories = runCatching { loadCategoriesFromPlaylist(url, mode) }.getOrDefault(emptyList())
            runOnUiThread {
                if (isFinishing || isDestroyed) return@runOnUiThread
                if (categories.isEmpty()) {
                    Toast.makeText(this, getString(R.string.settings_toast_category_not_found), Toast.LENGTH_SHORT).show()
                    return@runOnUiThread
                }

                val p = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                // This is a mutable copy, because the set returned by getStringSet must not be
                // modified, and it keeps changes local until OK is pressed.
                val current = p.getStringSet(key, emptySet())?.toMutableSet() ?: mutableSetOf()
                val arr = categories.toTypedArray()
                val cbList = Array<CharSequence>(arr.size) { arr[it] }
                // Boxes start checked for titles that are already hidden; hidden titles no longer
                // in the playlist are not listed but stay in current and are saved again on OK.
                val checked = BooleanArray(arr.size) { current.contains(arr[it]) }

                val dialog = AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMultiChoiceItems(cbList, checked) { _, which, isChecked ->
                        val item = arr[which]
                        if (isChecked) current.add(item) else current.remove(item)
                    }
                    .setPositiveButton(getString(R.string.settings_ok)) { _, _ ->
                        p.edit {
                            // An empty selection removes the key instead of storing an empty set.
                            if (current.isEmpty()) remove(key) else putStringSet(key, current)
                        }
                        Toast.makeText(this, getString(R.string.settings_toast_saved), Toast.LENGTH_SHORT).show()
                    }
                    .setNeutralButton(getString(R.string.settings_select_all), null)
                    .setNegativeButton(getString(R.string.settings_cancel), null)
                    .create()

                // The neutral button is rebound so "select all" does not close the dialog.
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
                        for (i in arr.indices) {
                            // checked is the same array the dialog was built with, so it is
                            // updated together with the list view to keep both in agreement.
                            checked[i] = true
                            current.add(arr[i])
                            dialog.listView.setItemChecked(i, true)
                        }
                    }
                }

                dialog.show()
            }
        }.start()
    }

    /**
     * Parses M3U text: each #EXTINF line sets the pending group and title, and the next
     * non-comment line, the stream URL, decides whether that group qualifies for the mode, after
     * which both are reset.
     */
    private fun loadCategoriesFromPlaylist(url: String, mode: CategoryMode): List<String> {
        val text = downloadText(url)
        val groupRegex = Regex("group-title=\"([^\"]*)\"", RegexOption.IGNORE_CASE)

        val groups = LinkedHashSet<String>()
        val allGroups = LinkedHashSet<String>()
        var currentGroup = "GENEL"
        var currentName = ""

        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.startsWith("#EXTINF", ignoreCase = true)) {
                // The title is the text after the last comma, so '#EXTINF:-1
                // group-title="Kids",Cartoon' gives "Cartoon".
                currentName = line.substringAfterLast(",").trim()
                // A missing or blank group-title falls back to GENEL, and every group seen is
                // recorded in allGroups for the fallback below.
                currentGroup = groupRegex.find(line)?.groupValues?.getOrNull(1)?.trim().orEmpty().ifBlank { "GENEL" }
                allGroups.add(currentGroup)
                continue
            }

            if (line.isNotBlank() && !line.startsWith("#")) {
                // Example: group "Action Movies" with title "X" gives the hint "action movies x",
                // which isMovieText accepts, so VOD mode adds that group and LIVE mode skips it.
                val hint = "$currentGroup $currentName".lowercase()
                when (mode) {
                    CategoryMode.LIVE -> if (!isMovieText(hint) && !isSeriesText(hint)) groups.add(currentGroup)
                    CategoryMode.VOD -> if (isMovieText(hint)) groups.add(currentGroup)
                    CategoryMode.SERIES -> if (isSeriesText(hint)) groups.add(currentGroup)
                }
                // The reset means a URL line with no #EXTINF before it is judged as GENEL with an
                // empty title.
                currentGroup = "GENEL"
                currentName = ""
            }
        }

        // Fall back to every group when none matched the requested mode.
        return (if (groups.isEmpty()) allGroups else groups).toList().sorted()
    }

    /**
     * A series keyword overrides a movie keyword, so a hint containing "vod series" counts as
     * series and not as movie.
     */
    private fun isMovieText(text: String): Boolean {
        val t = text.lowercase()
        val hasMovie = movieKeywords.any { t.contains(it) }
        val hasSeries = seriesKeywords.any { t.contains(it) }
        return hasMovie && !hasSeries
    }

    private fun isSeriesText(text: String): Boolean {
        val t = text.lowercase()
        return seriesKeywords.any { t.contains(it) }
    }

    /**
     * Unlike testPlaylist, this reads the whole body into one string, and a non-2xx code throws,
     * which the caller's runCatching turns into an empty list.
     */
    private fun downloadText(rawUrl: String): String {
        val conn = (URL(rawUrl).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 10000
            readTimeout = 15000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "PrideFenPlayer/1.0")
        }
        try {
            val code = conn.responseCode
            if (code !in 200..299) error("HTTP $code")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * When control is off, one dialog sets a new PIN and enables control; when it is on, the
     * current PIN must match before a second dialog asks for the replacement.
     */
    private fun onParentalControlClicked() {
        val p = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val enabled = p.getBoolean(keyParentalEnabled, false)

        if (!enabled) {
            askPinDialog(getString(R.string.settings_parental_control), getString(R.string.settings_pin_new_hint)) { pin ->
                if (!isValidPin(pin)) {
                    Toast.makeText(this, getString(R.string.settings_toast_pin_invalid), Toast.LENGTH_SHORT).show()
                    return@askPinDialog
                }
                p.edit {
                    putBoolean(keyParentalEnabled, true)
                    putString(keyParentalPin, pin)
                }
                Toast.makeText(this, getString(R.string.settings_toast_parental_enabled), Toast.LENGTH_SHORT).show()
            }
            return
        }

        askPinDialog(getString(R.string.settings_pin_change_title), getString(R.string.settings_pin_current_hint)) { oldPin ->
            val current = p.getString(keyParentalPin, "0000") ?: "0000"
            if (oldPin != current) {
                Toast.makeText(this, getString(R.string.settings_toast_pin_wrong), Toast.LENGTH_SHORT).show()
                return@askPinDialog
            }
            // The new-PIN dialog opens only from inside the first dialog's OK callback, after the
            // current PIN has matched.
            askPinDialog(getString(R.string.settings_pin_new_title), getString(R.string.settings_pin_new_hint)) { newPin ->
                if (!isValidPin(newPin)) {
                    Toast.makeText(this, getString(R.string.settings_toast_pin_invalid), Toast.LENGTH_SHORT).show()
                    return@askPinDialog
                }
                p.edit { putString(keyParentalPin, newPin) }
                Toast.makeText(this, getString(R.string.settings_toast_pin_updated), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onParentalControlTurnOffClicked() {
        val p = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        if (!p.getBoolean(keyParentalEnabled, false)) {
            Toast.makeText(this, getString(R.string.settings_toast_parental_already_off), Toast.LENGTH_SHORT).show()
            return
        }

        // The PIN must match exactly after trimming; a wrong entry only shows a toast and leaves
        // control on.
        askPinDialog(getString(R.string.settings_parental_turn_off_title), getString(R.string.settings_pin_current_hint)) { pin ->
            val current = p.getString(keyParentalPin, "0000") ?: "0000"
            if (pin != current) {
                Toast.makeText(this, getString(R.string.settings_toast_pin_wrong), Toast.LENGTH_SHORT).show()
                return@askPinDialog
            }
            p.edit { putBoolean(keyParentalEnabled, false) }
            Toast.makeText(this, getString(R.string.settings_toast_parental_disabled), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Typed text is trimmed before onOk runs, while Cancel or dismissing the dialog calls nothing.
     */
    private fun askPinDialog(title: String, hint: String, onOk: (String) -> Unit) {
        val input = EditText(this).apply {
            this.hint = hint
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton(getString(R.string.settings_ok)) { _, _ -> onOk(input.text.toString().trim()) }
            .setNegativeButton(getString(R.string.settings_cancel), null)
            .show()
    }

    /**
     * Java regex \d matches only 0 to 9 by default, and matches needs the whole string, so "123"
     * and "12345" are both rejected.
     */
    private fun isValidPin(pin: String): Boolean = pin.matches(Regex("\\d{4}"))
}
