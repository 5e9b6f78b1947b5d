/*
 * Switches an activity's window between immersive fullscreen and a mode where content fits inside
 * visible system bars. apply hides the bars in two ways, through the older systemUiVisibility
 * flags and through WindowInsetsControllerCompat, and then zeroes the decor view padding.
 * applySafe turns window fitting back on and shows the status and navigation bars.
 */
package com.pridefen.player.ui

import android.app.Activity

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object UiFullscreenHelper {

    fun apply(activity: Activity) {
        // With fitting off, content lays out under the system bar areas rather than being inset by
        // them.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        // Hide system bars and ensure no padding offsets the content
        activity.window.decorView.systemUiVisibility =
            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        val insetsController = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe from the screen edge shows the bars briefly, and they hide again on their own.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Clear decor view padding so the content fills the screen
        activity.window.decorView.setPadding(0, 0, 0, 0)
    }

    fun applySafe(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        val insetsController = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        insetsController.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
    }
}
