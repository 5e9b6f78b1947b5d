/*
 * Builds the home screen: it applies the saved language, shows a stored playlist expiry label, and
 * wires D-pad friendly buttons that open the other screens or run actions. On creation it asks a
 * remote server for this device's playlist in the background. A success stores the playlist URL
 * under three preference keys and unlocks the content buttons, and a refusal sets the subscription
 * lock. Refresh and expiry lookups read that stored URL back through resolveActivePlaylistUrl and
 * write their results into the same "app_settings" preferences. Network work runs on plain
 * threads, and results return to the UI through runOnUiThread.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.pridefen.player.R
import com.pridefen.player.utils.LanguageHelper
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Set true only by showSubscriptionExpiredUI and reset to false after a successful server
     * response; openLiveMode checks it before starting any content screen.
     */
    private var subscriptionLocked = false
    /**
     * Holds the language this instance was built with, so onResume can tell whether the preference
     * changed while another screen was on top.
     */
    private var lastAppliedLanguage: String = "en"

    private data class PlaylistTestResult(
        val httpCode: Int,
        val hasM3uHeader: Boolean,
        val channelCount: Int
    ) {
        /**
         * All three checks must pass, e.g. HTTP 200 with an #EXTM3U line and 3 #EXTINF lines is
         * OK, while HTTP 200 with no #EXTINF lines is not.
         */
        val isOk: Boolean
            get() = httpCode in 200..299 && hasM3uHeader && channelCount > 0
    }

    /**
     * Runs before onCreate, so resources are resolved in the saved language from the start; a
     * missing or null preference falls back to "en".
     */
    override fun attachBaseContext(newBase: Context) {
        val code = newBase
            .getSharedPreferences("app_settings", MODE_PRIVATE)
            .getString("app_language", "en") ?: "en"

        super.attachBaseContext(LanguageHelper.wrap(newBase, code))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UiFullscreenHelper.apply(this)
        setContentView(R.layout.activity_main)

        UiFullscreenHelper.apply(this)
        // Keeps the layout inside the system bar insets after the fullscreen helper has run.
        WindowCompat.setDecorFitsSystemWindows(window, true)

        lastAppliedLanguage =
            getSharedPreferences("app_settings", MODE_PRIVATE)
                .getString("app_language", "en") ?: "en"

        val txtPlaybackInfo = findViewById<TextView>(R.id.txtPlaybackInfo)

        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)

        // The Elvis operator falls back to the older key only when the real expiry is null; the
        // real key is only ever written with a non-blank value.
        val expiryText = prefs.getString("playlist_real_expiry_date", null)
            ?: prefs.getString("playlist_expiry_date", null)

        if (!expiryText.isNullOrBlank()) {
            txtPlaybackInfo?.text = "📅 $expiryText"
            txtPlaybackInfo?.visibility = View.VISIBLE
        } else {
            txtPlaybackInfo?.text = ""
            txtPlaybackInfo?.visibility = View.GONE
        }

        val btnLiveTV = findViewById<View>(R.id.btnLiveTV)
        val btnMovies = findViewById<View>(R.id.btnMovies)
        val btnSeries = findViewById<View>(R.id.btnSeries)
        val btnAccount = findViewById<View>(R.id.btnAccount)
        val btnPlaylist = findViewById<View>(R.id.btnPlaylist)
        val btnRefresh = findViewById<View>(R.id.btnRefresh)
        val btnLanguage = findViewById<View>(R.id.btnLanguage)
        val btnSettings = findViewById<View>(R.id.btnSettings)
        val btnExit = findViewById<View>(R.id.btnExit)

        // The mode string travels as the "content_mode" extra, so one LiveTV screen serves live,
        // movies and series.
        bindButton(btnLiveTV) { openLiveMode("live") }
        bindButton(btnMovies) { openLiveMode("movies") }
        bindButton(btnSeries) { openLiveMode("series") }
        bindButton(btnAccount) { openAccount() }
        bindButton(btnPlaylist) { openPlaylist() }
        bindButton(btnRefresh) { refreshPortal(btnRefresh) }
        bindButton(btnLanguage) { openLanguage() }
        bindButton(btnSettings) { openSettings() }
        bindButton(btnExit) { showExitDialog() }

        // Gives D-pad users a starting focus; without it, no button may be focused on a TV remote.
        btnLiveTV?.requestFocus()

        // Runs on every creation, including each recreate() after a language change.
        fetchPlaylistFromPrideFenServer()

    }

    override fun onResume() {
        super.onResume()
        UiFullscreenHelper.apply(this)
        WindowCompat.setDecorFitsSystemWindows(window, true)

        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
        val currentLang = prefs.getString("app_language", "en") ?: "en"

        // recreate() destroys and rebuilds the activity, so attachBaseContext runs again with the
        // new language code.
        if (currentLang != lastAppliedLanguage) {
            lastAppliedLanguage = currentLang
            recreate()
        }
    }

    /**
     * A missing view is skipped silently, so layouts without some of these buttons still work.
     */
    private fun bindButton(view: View?, action: () -> Unit) {
        if (view == null) return

        view.isFocusable = true
        // With touch-mode focus off, a tap clicks immediately instead of first only taking focus.
        view.isFocusableInTouchMode = false
        view.isClickable = true
        view.isEnabled = true

        view.setOnClickListener(DebouncedClickListener(action))

        // Only ACTION_DOWN for centre/Enter is consumed; other keys and all ACTION_UP events
        // return false, so focus navigation still works. Held keys repeat ACTION_DOWN, and
        // performClick routes through the debounced listener.
        view.setOnKeyListener { _, keyCode, event ->
            var consumed = false

            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        view.performClick()
                        consumed = true
                    }
                }
            }

            consumed
        }
    }

    private fun refreshPortal(refreshButton: View?) {
        val playlistUrl = resolveActivePlaylistUrl()

        if (playlistUrl.isBlank()) {
            Toast.makeText(this, "Aktif playlist bulunamadi", Toast.LENGTH_SHORT).show()
            return
        }

        // Disabling the button blocks a second concurrent test; it is re-enabled before the
        // finishing check, so it never stays disabled.
        refreshButton?.isEnabled = false
        Toast.makeText(this, getString(R.string.portal_testing), Toast.LENGTH_SHORT).show()

        Thread {
            // Any network, URL or I/O exception from testPlaylist becomes a failure result instead
            // of crashing the worker thread.
            val result = runCatching { testPlaylist(playlistUrl) }

            runOnUiThread {
                refreshButton?.isEnabled = true

                // Toasts are skipped once the activity is finishing or destroyed.
                if (isFinishing || isDestroyed) return@runOnUiThread

                result
                    .onSuccess {
                        if (it.isOk) {
                            // Called without a callback, so the new expiry only reaches
                            // preferences; the label on screen is not updated here.
                            fetchAndStoreRealPlaylistExpiry()
                            Toast.makeText(this, getString(R.string.portal_reload_success), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, getString(R.string.portal_reload_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                    .onFailure {
                        Toast.makeText(this, getString(R.string.portal_reload_failed), Toast.LENGTH_SHORT).show()
                    }
            }
        }.start()
    }

    private fun applyMainSafeArea() {
        val root = findViewById<View>(R.id.mainRoot)
        // The cast requires mainRoot's parent to supply margin layout params; otherwise it throws
        // ClassCastException.
        val lp = root.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = dp(40)
        root.layoutParams = lp
    }

    private fun dp(value: Int): Int {
        // Converts dp to pixels and truncates, e.g. 40 dp at density 1.5 gives 60 px.
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Keys are tried in order, values are trimmed, and blank ones are skipped; an empty string
     * means none was found.
     */
    private fun resolveActivePlaylistUrl(): String {
        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
        val keys = listOf("active_playlist_url", "playlist_url", "current_playlist_url")

        for (key in keys) {
            val value = prefs.getString(key, null)?.trim()
            if (!value.isNullOrEmpty()) return value
        }

        return ""
    }

    private fun testPlaylist(url: String): PlaylistTestResult {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 12000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "PrideFenPlayer/1.0")
        }

        try {
            val code = connection.responseCode

            // A non-2xx response is reported without reading the body, with no header and zero
            // channels.
            if (code !in 200..299) {
                return PlaylistTestResult(code, false, 0)
            }

            var hasHeader = false
            var channelCount = 0

            // Reads the whole body line by line; the header may appear on any line, and each
            // #EXTINF line counts as one channel. E.g. "#EXTM3U", "#EXTINF:-1,A", a URL line gives
            // header true and a count of 1.
            connection.inputStream.bufferedReader().use { reader ->
                reader.lineSequence().forEach { line ->
                    if (!hasHeader && line.startsWith("#EXTM3U")) {
                        hasHeader = true
                    }
                    if (line.startsWith("#EXTINF")) {
                        channelCount++
                    }
                }
            }

            return PlaylistTestResult(code, hasHeader, channelCount)
        } finally {
            connection.disconnect()
        }
    }
    /**
     * onDone runs on the UI thread after the fetch, but for a blank URL it is invoked at once on
     * the caller's thread. A null or blank result leaves the stored preferences unchanged.
     */
    private fun fetchAndStoreRealPlaylistExpiry(onDone: ((String?) -> Unit)? = null) {
        val playlistUrl = resolveActivePlaylistUrl()

        if (playlistUrl.isBlank()) {
            onDone?.invoke(null)
            return
        }

        Thread {
            val realExpiry = runCatching {
                val apiUrl = buildPlayerApiUrlFromPlaylistUrl(playlistUrl)
                // A playlist URL without host or credentials yields null, and no request is made.
                if (apiUrl == null) return@runCatching null
                fetchExpiryDateFromPlayerApi(apiUrl)
            }.getOrNull()

            // Both keys are written, so the onCreate label logic picks up the new date through
            // either key.
            if (!realExpiry.isNullOrBlank()) {
                getSharedPreferences("app_settings", MODE_PRIVATE)
                    .edit()
                    .putString("playlist_real_expiry_date", realExpiry)
                    .putString("playlist_expiry_date", realExpiry)
                    .apply()
            }

            runOnUiThread {
                onDone?.invoke(realExpiry)
            }
        }.start()
    }

    private fun buildPlayerApiUrlFromPlaylistUrl(playlistUrl: String): String? {
        val uri = Uri.parse(playlistUrl)

        val scheme = uri.scheme ?: return null
        val host = uri.host ?: return null
        // Uri.port is -1 when the URL has no explicit port, and the scheme default is then used.
        val port = if (uri.port != -1) ":${uri.port}" else ""
        val username = uri.getQueryParameter("username") ?: return null
        val password = uri.getQueryParameter("password") ?: return null

        // The credentials are re-encoded because getQueryParameter returned them decoded.
        return "$scheme://$host$port/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}"
    }

    private fun fetchExpiryDateFromPlayerApi(apiUrl: String): String? {
        val connection = (URL(apiUrl).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 12000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "PrideFenPlayer/1.0")
        }

        try {
            val code = connection.responseCode
            if (code !in 200..299) return null

            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // A body that is not a JSON object throws JSONException, which the caller's
            // runCatching turns into null.
            val json = JSONObject(body)
            val userInfo = json.optJSONObject("user_info") ?: return null

            val expDate = userInfo.optString("exp_date", "").trim()

            // The literal text "null" is treated like a missing field.
            if (expDate.isBlank() || expDate == "null") return null

            // Non-numeric values are returned as-is; numeric ones are Unix seconds
            val timestamp = expDate.toLongOrNull() ?: return expDate

            // The API value is in seconds and Date expects milliseconds, e.g. 60 becomes 60000.
            val realDate = Date(timestamp * 1000L)

            // Formatting uses the device's default time zone, so the shown day can differ by zone.
            return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(realDate)
        } finally {
            connection.disconnect()
        }
    }
    private fun openLiveMode(mode: String) {

        // The lock blocks all three content modes here, even though showSubscriptionExpiredUI
        // leaves their buttons enabled.
        if (subscriptionLocked) {

            Toast.makeText(this, "Abonelik suresi bitti", Toast.LENGTH_LONG).show()
            return
        }

        // If startActivity throws, for example because the activity is not declared, the user gets
        // a toast instead of a crash.
        runCatching {

            val intent = Intent(this, LiveTVActivity::class.java)
                .putExtra("content_mode", mode)

            startActivity(intent)

        }.onFailure {

            Toast.makeText(this, "LiveTV acilamadi", Toast.LENGTH_SHORT).show()

        }
    }
    /**
     * Same guarded launch pattern as openLiveMode, but with no subscription check.
     */
    private fun openAccount() {

        runCatching {

            val intent = Intent(this, AccountActivity::class.java)
            startActivity(intent)

        }.onFailure {

            Toast.makeText(this, "AccountActivity acilamadi", Toast.LENGTH_SHORT).show()

        }
    }
    /**
     * Yes calls finishAffinity, which finishes this activity and those below it in the task; No or
     * cancel only closes the dialog.
     */
    private fun showExitDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_exit_confirm, null)
        val btnYes = dialogView.findViewById<TextView>(R.id.btnExitYes)
        val btnNo = dialogView.findViewById<TextView>(R.id.btnExitNo)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        btnYes.setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

        // The width is set after show(), so it applies to the window actually shown, e.g. 43% of
        // 1920 px gives 825 px.
        val widthPx = (resources.displayMetrics.widthPixels * 0.43).toInt()
        dialog.window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Focus starts on No, so an accidental centre press does not exit.
        btnNo.requestFocus()
    }
    private fun openPlaylist() {

        runCatching {

            val intent = Intent(this, PlaylistActivity::class.java)

            startActivity(intent)

        }.onFailure {

            Toast.makeText(this, "PlaylistActivity acilamadi", Toast.LENGTH_SHORT).show()

        }
    }
    private fun openLanguage() {

        runCatching {

            val intent = Intent(this, LanguageActivity::class.java)

            startActivity(intent)

        }.onFailure {

            Toast.makeText(this, "LanguageActivity acilamadi", Toast.LENGTH_SHORT).show()

        }
    }
    private fun openSettings() {

        runCatching {

            val intent = Intent(this, SettingsActivity::class.java)

            startActivity(intent)

        }.onFailure {

            Toast.makeText(this, "SettingsActivity acilamadi", Toast.LENGTH_SHORT).show()

        }
    }
    /**
     * Sets the lock but hides the overlay and keeps the content buttons enabled, so the lock
     * surfaces only as the toast from openLiveMode.
     */
    private fun showSubscriptionExpiredUI(message: String) {

        subscriptionLocked = true

        findViewById<View>(R.id.subscriptionOverlay)?.visibility = View.GONE
        findViewById<View>(R.id.subscriptionBox)?.visibility = View.GONE


        findViewById<View>(R.id.btnLiveTV)?.isEnabled = true
        findViewById<View>(R.id.btnMovies)?.isEnabled = true
        findViewById<View>(R.id.btnSeries)?.isEnabled = true

        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
    private fun fetchPlaylistFromPrideFenServer() {

        // ANDROID_ID is sent unchanged as the mac query parameter.
        val mac = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)!!

        // The key is the last six characters of the device id, upper-cased
        val key = mac.takeLast(6).uppercase()

        Thread {

            try {

                // The base URL can be overridden through a JVM system property; otherwise the
                // default string is used.
                val url = System.getProperty("pridefen.portal.base", "https://portal.example") + "/get_playlist.php?mac=$mac&key=$key"

                val con = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "GET"
                con.connectTimeout = 8000
                con.readTimeout = 12000
                con.instanceFollowRedirects = true
                con.setRequestProperty("User-Agent", "PrideFenPlayer/1.0")

                // A non-2xx reply ends the thread silently, with no toast and no change to the
                // lock.
                if (con.responseCode !in 200..299) {
                    con.disconnect()
                    return@Thread
                }

                val json = JSONObject(con.inputStream.bufferedReader().use { it.readText() })

                // Without a success field the response counts as refused, and a missing message
                // gets the default text.
                val success = json.optBoolean("success", false)
                val message = json.optString("message", "Yetki yok")

                if (success) {

                    val playlist = json.optString("playlist", "").trim()

                    val rawExpire = json.optString("expire", "").trim()

                    // The raw expire value is stored even when blank, before the playlist is
                    // checked.
                    getSharedPreferences("app_settings", MODE_PRIVATE)
                        .edit()
                        .putString("pridefen_expire_date", rawExpire)
                        .apply()

                    // The same URL goes under all three keys, so resolveActivePlaylistUrl finds it
                    // whichever key it tries first.
                    if (playlist.isNotBlank())  {

                        getSharedPreferences("app_settings", MODE_PRIVATE)
                            .edit()
                            .putString("active_playlist_url", playlist)
                            .putString("playlist_url", playlist)
                            .putString("current_playlist_url", playlist)
                            .apply()
                    }

                    // Unlocks the UI first, then looks up the provider's real expiry, whose
                    // callback also runs on the UI thread.
                    runOnUiThread {

                        subscriptionLocked = false

                        findViewById<View>(R.id.subscriptionOverlay)?.visibility = View.GONE
                        findViewById<View>(R.id.subscriptionBox)?.visibility = View.GONE

                        findViewById<View>(R.id.btnLiveTV)?.isEnabled = true
                        findViewById<View>(R.id.btnMovies)?.isEnabled = true
                        findViewById<View>(R.id.btnSeries)?.isEnabled = true
                        // Falls back to previously stored dates when the lookup returns null; if
                        // all are missing the label text is left as it was.
                        fetchAndStoreRealPlaylistExpiry { realExpiry ->

                            val finalExpiry =
                                realExpiry
                                    ?: getSharedPreferences("app_settings", MODE_PRIVATE)
                                        .getString("playlist_real_expiry_date", null)
                                    ?: getSharedPreferences("app_settings", MODE_PRIVATE)
                                        .getString("playlist_expiry_date", null)

                            val txt = findViewById<TextView>(R.id.txtPlaybackInfo)

                            if (!finalExpiry.isNullOrBlank()) {
                                txt?.text = "📅 $finalExpiry"
                                txt?.visibility = View.VISIBLE
                            }
                        }
                        // Runs before the expiry callback, so the label becomes visible at once,
                        // possibly with the text set in onCreate or empty.
                        findViewById<TextView>(R.id.txtPlaybackInfo)?.visibility = View.VISIBLE
                    }

                } else {

                    // A refusal shows the server's message and sets the lock.
                    runOnUiThread {
                        showSubscriptionExpiredUI(message)
                    }
                }

                con.disconnect()

            } catch (e: Exception) {

                // Any exception, including JSON parse errors and timeouts, ends here; the
                // connection is then not explicitly disconnected.
                runOnUiThread {
                    Toast.makeText(this, "Server playlist alinamadi", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }
    /**
     * Each bound button gets its own instance, so the interval is tracked per button.
     */
    private class DebouncedClickListener(
        private val onClick: () -> Unit,
        private val minClickIntervalMs: Long = 120L
    ) : View.OnClickListener {

        /**
         * Starting at 0 lets the first click through, since elapsedRealtime counts milliseconds
         * since boot.
         */
        private var lastClickAt = 0L

        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            // E.g. an accepted click at 1000 ms blocks a click at 1080 ms (80 < 120), but one at
            // 1130 ms passes; rejected clicks do not reset the timer.
            if (now - lastClickAt < minClickIntervalMs) return
            lastClickAt = now
            onClick.invoke()
        }
    }
}
