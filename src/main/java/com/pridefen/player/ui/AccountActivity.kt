/*
 * Shows the device's Android ID, a six-character key taken from it, and the account status and
 * expiry dates read from "app_settings". The screen is built in the language saved in those
 * settings and is made fullscreen again on every resume. Back presses and taps on the back button
 * are ignored for the first 700 ms. After that, they return to MainActivity instead of simply
 * closing this screen.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.pridefen.player.R
import com.pridefen.player.utils.LanguageHelper

class AccountActivity : AppCompatActivity() {
    /**
     * Stays false until the delayed post in onCreate sets it, so OK/Enter presses that arrive
     * right after opening are dropped.
     */
    private var screenReady = false

    override fun attachBaseContext(newBase: Context) {
        // Falls back to "en" when no language is saved.
        val prefs = newBase.getSharedPreferences("app_settings", MODE_PRIVATE)
        val lang = prefs.getString("app_language", "en") ?: "en"
        super.attachBaseContext(LanguageHelper.wrap(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiFullscreenHelper.apply(this)
        setContentView(R.layout.activity_account)

        // تجاهل أي ضغطة OK/Enter يمكن أن تصل مباشرة بعد فتح الصفحة
        window.decorView.postDelayed({ screenReady = true }, 700)

        // جلب Android ID
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // إظهار MAC فقط كما هو
        findViewById<TextView>(R.id.txtMac).text = androidId

        // KEY نأخذ 6 خانات من الآخر ونحولهم Uppercase
        val key6 = androidId.takeLast(6).uppercase()
        // For example, an ID ending in "9f3a1c" shows "9F3A1C". An ID shorter than six characters
        // is shown whole.
        findViewById<TextView>(R.id.txtKey).text = key6

        // Account state from local settings
        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
        // A missing status is shown as "active".
        val accountStatus = prefs.getString("account_status", "active") ?: "active"
        val accountExpireRaw = prefs.getString("pridefen_expire_date", null)?.trim()
        val playlistExpiryRaw = prefs.getString("playlist_real_expiry_date", null)?.trim()

        // Nullable lookups with let skip any of these views the layout lacks. For example,
        // "active" is displayed as "Active".
        findViewById<TextView?>(R.id.txtAccountState)?.let { tv ->
            tv.text = accountStatus.replaceFirstChar { it.uppercase() }
        }
        // Both missing and blank dates display "-".
        findViewById<TextView?>(R.id.txtAccountExpireDate)?.let { tv ->
            tv.text = if (accountExpireRaw.isNullOrBlank()) "-" else accountExpireRaw
        }
        findViewById<TextView?>(R.id.txtPlaylistExpiryDate)?.let { tv ->
            tv.text = if (playlistExpiryRaw.isNullOrBlank()) "-" else playlistExpiryRaw
        }

        val accountCard = findViewById<View?>(R.id.accountCard)
        val btnBack = findViewById<View?>(R.id.btnBackTop)

        // Focus أول عنصر
        accountCard?.requestFocus()

        // امنع أي Click بالخطأ (OK من الريموت)
        accountCard?.setOnClickListener { }

        btnBack?.setOnClickListener {
            // Taps that arrive before the 700 ms delay has passed do nothing.
            if (!screenReady) return@setOnClickListener
            goHome()
        }

        // The callback is always enabled, so back never closes this screen directly. Before the
        // delay has passed, back does nothing at all.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // ✅ ممنوع الخروج كالمعتاد
                if (!screenReady) return

                // ✅ بدل الخروج: ارجع للهوم
                goHome()
            }
        })
    }

    private fun goHome() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
        // screens above it, rather than stacking a new copy.
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        startActivity(intent)
        // Finishing here keeps the account screen from staying behind MainActivity.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Fullscreen is applied again because returning to the screen can bring the system bars
        // back.
        UiFullscreenHelper.apply(this)
    }
}
