package com.pridefen.player.ui

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.pridefen.player.utils.LanguageHelper

/**
 * Shows the trailer page given in the "url" extra in a full-screen WebView.
 */
class TrailerWebActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val lang = prefs.getString("app_language", "en") ?: "en"
        super.attachBaseContext(LanguageHelper.wrap(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiFullscreenHelper.apply(this)

        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // Links open inside this page instead of handing off to a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)

        webView.loadUrl(intent.getStringExtra("url").orEmpty())

        // Back steps through the page history first, then closes the trailer.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        UiFullscreenHelper.apply(this)
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
