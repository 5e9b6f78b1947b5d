/*
 * Stores favorites, recently played URLs, the last live URL and per-item resume positions in the
 * private "app_settings" preferences. Favorites and recents live in collections owned by the
 * caller: load fills them, markRecent and toggleFavorite change them only in memory, and nothing
 * is written until saveVodState.
 */
package com.pridefen.player.data

import android.content.Context
import android.content.SharedPreferences

class VodStateManager(private val context: Context) {
    data class PlaybackResumeState(
        val positionMs: Long,
        val durationMs: Long
    )

    private fun appPrefs(): SharedPreferences {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    }

    fun loadVodState(favoriteUrls: MutableSet<String>, recentUrls: MutableList<String>) {
        val prefs = appPrefs()
        favoriteUrls.clear()
        val favorites = prefs.getStringSet("vod_favorites", emptySet()) ?: emptySet()
        favoriteUrls.addAll(favorites)
        val recentCsv = prefs.getString("vod_recent", "") ?: ""
        recentUrls.clear()
        // Recents are stored as one '|'-joined string; blank pieces are dropped on load.
        if (recentCsv.isNotBlank()) recentUrls.addAll(recentCsv.split("|").filter { it.isNotBlank() })
    }

    fun saveVodState(favoriteUrls: Set<String>, recentUrls: List<String>) {
        appPrefs().edit()
            .putStringSet("vod_favorites", favoriteUrls)
            .putString("vod_recent", recentUrls.joinToString("|"))
            .apply()
    }

    fun loadLastLiveUrl(): String = appPrefs().getString("last_live_url", "") ?: ""

    fun saveLastLiveUrl(url: String) {
        // Unlike the other writers, this one uses commit, which writes synchronously before
        // returning.
        appPrefs().edit().putString("last_live_url", url).commit()
    }

    fun markRecent(channelUrl: String, recentUrls: MutableList<String>, maxSize: Int = 80) {
        recentUrls.remove(channelUrl)
        recentUrls.add(0, channelUrl)
        // Newest first; with maxSize 80 an 81st entry drops the oldest at the end.
        while (recentUrls.size > maxSize) recentUrls.removeAt(recentUrls.lastIndex)
    }

    /**
     * Returns whether the URL is a favorite after the toggle.
     */
    fun toggleFavorite(channelUrl: String, favoriteUrls: MutableSet<String>): Boolean {
        return if (favoriteUrls.contains(channelUrl)) {
            favoriteUrls.remove(channelUrl)
            false
        } else {
            favoriteUrls.add(channelUrl)
            true
        }
    }

    fun loadPlaybackResumeState(contentKey: String): PlaybackResumeState? {
        val key = contentKey.trim()
        // Keys are trimmed, so " a " and "a" share the same entries.
        if (key.isBlank()) return null
        val prefs = appPrefs()
        val pos = prefs.getLong("vod_resume_pos_$key", -1L)
        val dur = prefs.getLong("vod_resume_dur_$key", -1L)
        // Missing values read as -1, so null unless both were saved as positive.
        if (pos <= 0L || dur <= 0L) return null
        return PlaybackResumeState(pos, dur)
    }

    fun savePlaybackResumeState(contentKey: String, positionMs: Long, durationMs: Long) {
        val key = contentKey.trim()
        if (key.isBlank()) return
        // Non-positive values are ignored, leaving any earlier saved state in place.
        if (positionMs <= 0L || durationMs <= 0L) return
        appPrefs().edit()
            .putLong("vod_resume_pos_$key", positionMs)
            .putLong("vod_resume_dur_$key", durationMs)
            .apply()
    }

    fun clearPlaybackResumeState(contentKey: String) {
        val key = contentKey.trim()
        if (key.isBlank()) return
        appPrefs().edit()
            .remove("vod_resume_pos_$key")
            .remove("vod_resume_dur_$key")
            .apply()
    }
}
