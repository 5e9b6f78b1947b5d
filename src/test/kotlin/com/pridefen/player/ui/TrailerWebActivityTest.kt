package com.pridefen.player.ui

import android.content.Intent
import android.provider.Settings
import android.view.ViewGroup
import android.webkit.WebView
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.TV_SCREEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class TrailerWebActivityTest {

    @Test
    fun opensTheUrlExtraInAWebViewAndBackClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        val url = "http://127.0.0.1:8080/embed/trailer"
        // Started the way LiveTvTrailerController starts it.
        val intent = Intent(app, TrailerWebActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(TrailerWebActivity::class.java, intent).setup().get()

        val webView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
