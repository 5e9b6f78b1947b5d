/*
 * Starts AccountActivity with a fixed device id and a stored expired account, then checks the
 * texts it shows. It also checks that back closes the screen only once enough clock time has
 * passed, and that closing it sends the user to MainActivity.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.pridefen.player.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.TV_SCREEN
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class AccountScreenTest {

    @Test
    fun showsDeviceKeyStateAndDatesAndBackGoesHomeAfterGate() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
            .putString("account_status", "expired").putString("pridefen_expire_date", "2027-03-01").commit()

        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals(DEVICE_ID, text(R.id.txtMac))
        assertEquals("ABCDEF", text(R.id.txtKey))
        assertEquals("Expired", text(R.id.txtAccountState))
        assertEquals("2027-03-01", text(R.id.txtAccountExpireDate))
        assertEquals("-", text(R.id.txtPlaylistExpiryDate))

        // A back press straight after start is swallowed, and the activity stays open.
        a.onBackPressedDispatcher.onBackPressed()
        assertFalse(a.isFinishing)
        // Advances the main looper clock by 700 ms; after that, the same back press finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
        val home = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and clears the
        // activities above it, instead of stacking another one.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
