package com.pridefen.player

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pridefen.stubs.PortalStub
import com.pridefen.stubs.ProviderStub
import com.pridefen.stubs.TmdbStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The start: runs the app on its host (Robolectric) the way Android would. It starts the launcher
 * activity that the manifest names, lets it settle, prints the visible text of the screen and writes
 * a screenshot to target/screenshots/start.png. The stand-ins in stubs/ serve on 127.0.0.1 meanwhile and
 * the app's portal and TMDB addresses point at them. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val provider = ProviderStub()
        val portal = PortalStub()
        val tmdb = TmdbStub()
        println("== provider: http://127.0.0.1:${provider.start(0)}/get.php?username=demo&password=demo123")
        System.setProperty("pridefen.portal.base", "http://127.0.0.1:${portal.start(0)}")
        System.setProperty("pridefen.tmdb.base", "http://127.0.0.1:${tmdb.start(0)}/3")
        try { run() } finally { provider.stop(); portal.stop(); tmdb.stop() }
    }

    private fun run() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, System.getProperty("start.device.id", DEVICE_ID))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        settle(2000)
        val root = activity.window.decorView
        println("== ${type.simpleName}: visible text ==")
        visibleTexts(root).forEach { println(it) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.screenshot", "target/screenshots/start.png"))
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${out.absolutePath}")
    }
}

const val TV_SCREEN = "w960dp-h540dp-land-television-xhdpi"
const val DEVICE_ID = "0123456789abcdef"

/** Runs the main looper for up to [millis] ms of real time, so background threads can post back. */
fun settle(millis: Long, done: () -> Boolean = { false }) {
    val deadline = System.currentTimeMillis() + millis
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < deadline)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks [view] after 200 ms of clock time: the app's buttons ignore a click that comes too soon after the last. */
fun click(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** A 127.0.0.1 server answering each path in [routes] with its text, and 404 otherwise; the caller stops it. */
fun serve(routes: Map<String, String>): HttpServer {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val body = routes[ex.requestURI.path]?.toByteArray()
        ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        body?.let { ex.responseBody.write(it) }
        ex.close()
    }
    server.start()
    return server
}
