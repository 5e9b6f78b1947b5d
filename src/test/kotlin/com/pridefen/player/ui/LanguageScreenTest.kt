/*
 * Picks Arabic on the language screen and checks that the choice is stored under app_language. It
 * checks that the screen recreates itself in the Arabic locale, right to left, with the tick
 * moved. It also checks that a home screen started afterwards shows Arabic text laid out right to
 * left.
 */
package com.pridefen.player.ui

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.pridefen.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.TV_SCREEN
import com.pridefen.player.visibleTexts
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class LanguageScreenTest {

    @Test
    fun choosingArabicStoresItRecreatesInArabicRightToLeftAndMovesTheTick() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        val controller = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val first = controller.get()
        // English is the ticked language before any choice is made.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tickEnglish).visibility)

        first.findViewById<View>(R.id.btnArabic).performClick()
        // Runs the work the click posted, including the recreation that the controller then
        // reports.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("ar", app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("app_language", null))
        val second = controller.get()
        // controller.get() now returns a new instance, so the click recreated the activity rather
        // than updating the old one in place.
        assertNotSame(first, second)
        assertEquals("ar", second.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, second.resources.configuration.layoutDirection)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.tickArabic).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.tickEnglish).visibility)
        assertTrue(second.findViewById<View>(R.id.btnArabic).isSelected)
        // issue 7: the recreated screen and the home screen after it read Arabic strings, laid out right to left
        assertTrue(visibleTexts(second.window.decorView).contains("اختر اللغة"))
        assertEquals(View.LAYOUT_DIRECTION_RTL, second.window.decorView.layoutDirection)
        // Checks that the stored choice also reaches an activity started later, not only the
        // recreated one.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(visibleTexts(home.window.decorView).contains("البث المباشر"))
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.window.decorView.layoutDirection)
    }
}
