/*
 * Runs MainActivity against a local PortalStub and ProviderStub. The tests check that a portal
 * refusal locks the Live TV, Movies and Series buttons, and that refresh stores the provider's
 * expiry date, or stores nothing when the playlist is missing or the password is wrong.
 * startServers points pridefen.portal.base at the local portal, and stopServers puts back whatever
 * value the JVM started with.
 */
package com.pridefen.player.ui

import android.content.Context
import android.provider.Settings
import android.view.View
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.R
import com.pridefen.player.click
import com.pridefen.player.TV_SCREEN
import com.pridefen.player.settle
import com.pridefen.stubs.PortalStub
import com.pridefen.stubs.ProviderStub
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Home jobs that talk to servers (2 and 4), through the stand-ins in stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class MainActivityServersTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    private val provider = ProviderStub()
    private val portal = PortalStub()
    private var providerPort = 0
    /**
     * Read when the class is constructed, before startServers overwrites the property, so
     * stopServers can restore it.
     */
    private val surefirePortal: String? = System.getProperty("pridefen.portal.base")

    @Before
    fun startServers() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        providerPort = provider.start(0)
        System.setProperty("pridefen.portal.base", "http://127.0.0.1:${portal.start(0)}")
    }

    @After
    fun stopServers() {
        if (surefirePortal == null) System.clearProperty("pridefen.portal.base")
        else System.setProperty("pridefen.portal.base", surefirePortal)
        portal.stop()
        provider.stop()
    }

    private fun playlist(password: String) =
        "http://127.0.0.1:$providerPort/get.php?username=demo&password=$password&type=m3u_plus&output=ts"

    private fun startHome() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(activity: MainActivity, id: Int) = click(activity.findViewById<View>(id))

    @Test
    fun portalRefusalLocksLiveMoviesAndSeriesWithItsMessage() {
        val activity = startHome()
        // The expected refusal is built from the device id and its last six characters in upper
        // case, passed to PortalStub.refusalMessage.
        val refusal = PortalStub.refusalMessage(DEVICE_ID, DEVICE_ID.takeLast(6).uppercase())
        settle(5000) { ShadowToast.showedToast(refusal) }
        assertTrue(ShadowToast.showedToast(refusal))

        for (button in listOf(R.id.btnLiveTV, R.id.btnMovies, R.id.btnSeries)) {
            ShadowToast.reset()
            click(activity, button)
            // Each locked button shows this fixed message and starts no activity.
            assertTrue(ShadowToast.showedToast("Abonelik suresi bitti"))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun refreshStoresTheProviderExpiryDate() {
        prefs.edit().putString("active_playlist_url", playlist("demo123")).commit()
        val activity = startHome()
        click(activity, R.id.btnRefresh)
        settle(8000) { prefs.getString("playlist_real_expiry_date", null) != null }

        // expiryOf gives seconds, so the value is multiplied by 1000 and formatted as dd/MM/yyyy
        // in the default locale. Both expiry keys must hold that date.
        val expected = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(ProviderStub.expiryOf("demo")!! * 1000L))
        assertEquals(expected, prefs.getString("playlist_real_expiry_date", null))
        assertEquals(expected, prefs.getString("playlist_expiry_date", null))
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.portal_reload_success)))
    }

    @Test
    fun refreshWithWrongPasswordOrNoPlaylistStoresNothing() {
        val activity = startHome()
        click(activity, R.id.btnRefresh)
        // With no active playlist stored, refresh reports this message without any waiting, which
        // shows it happens synchronously.
        assertTrue(ShadowToast.showedToast("Aktif playlist bulunamadi"))

        prefs.edit().putString("active_playlist_url", playlist("wrong")).commit()
        click(activity, R.id.btnRefresh)
        val failed = activity.getString(R.string.portal_reload_failed)
        settle(8000) { ShadowToast.showedToast(failed) }
        assertTrue(ShadowToast.showedToast(failed))
        // A wrong password leaves no expiry stored.
        assertNull(prefs.getString("playlist_real_expiry_date", null))
    }
}
