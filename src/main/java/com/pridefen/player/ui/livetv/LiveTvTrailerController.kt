/*
 * Finds a movie trailer through TMDB and opens it in a way that suits where the link points.
 * playMovieTrailer raises the loading flag and runs the resolver on a worker thread. Both the
 * result and any failure are posted back to the UI thread, which clears loading and then shows a
 * toast or passes the result to openResolvedTrailer. That method sends YouTube and unrecognised
 * links to an external viewer and Vimeo links to TrailerWebActivity. Direct media files go back to
 * the host through onDirectTrailerPlaybackRequested.
 */
package com.pridefen.player.ui.livetv

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.pridefen.player.data.TmdbTrailerResolver
import com.pridefen.player.model.Channel
import com.pridefen.player.ui.TrailerWebActivity

class LiveTvTrailerController(
    private val activity: AppCompatActivity,
    private val tmdbBearerToken: String,
    private val onLoadingChanged: (Boolean) -> Unit,
    private val toast: (String) -> Unit,
    private val onDirectTrailerPlaybackRequested: (Channel, String) -> Unit
) {

    /**
     * The title is the trimmed channel name. The year is the first match in the meta text followed
     * by the description, so a year in the meta text wins.
     */
    fun playMovieTrailer(channel: Channel, detailMetaText: String) {
        val title = channel.name.trim()
        val year = extractYearFromText("$detailMetaText ${channel.description}")

        Log.d("TRAILER_DEBUG", "channel.name=[$title]")
        Log.d("TRAILER_DEBUG", "detailMetaText=[$detailMetaText]")
        Log.d("TRAILER_DEBUG", "channel.description=[${channel.description}]")
        Log.d("TRAILER_DEBUG", "extractedYear=[$year]")

        // Checked before loading is raised, so a missing token returns here with no loading state
        // to undo.
        if (tmdbBearerToken.isBlank()) {
            toast("TMDB token bulunamadi")
            return
        }

        onLoadingChanged(true)

        // The try covers only the lookup on this thread; the posted blocks run later on the UI
        // thread, outside it.
        Thread {
            try {
                val resolver = TmdbTrailerResolver(tmdbBearerToken)
                val trailer = resolver.resolveMovieTrailer(
                    title,
                    year.ifBlank { null },
                    "tr-TR"
                )

                activity.runOnUiThread {
                    onLoadingChanged(false)

                    if (trailer == null) {
                        Log.d("TRAILER_DEBUG", "resolver returned null for title=[$title]")
                        toast("Bu film icin fragman bulunamadi")
                    } else {
                        Log.d("TRAILER_DEBUG", "playMovieTrailer success site=${trailer.site} url=${trailer.videoUrl}")
                        openResolvedTrailer(channel, trailer)
                    }
                }
            } catch (error: Throwable) {
                Log.e("TRAILER_DEBUG", "playMovieTrailer failed", error)

                activity.runOnUiThread {
                    onLoadingChanged(false)
                    toast("Fragman acilamadi")
                }
            }
        }.start()
    }

    /**
     * Returns the first 19 or 20 followed by two digits, or an empty string. There are no word
     * boundaries, so "Drama 2019" gives 2019 and so does "120190".
     */
    private fun extractYearFromText(text: String): String {
        return Regex("(19|20)\\d{2}")
            .find(text)
            ?.value
            .orEmpty()
    }

    /**
     * Site checks run first, so a YouTube or Vimeo result never reaches the extension test, even
     * when its URL ends in .mp4.
     */
    private fun openResolvedTrailer(channel: Channel, trailer: TmdbTrailerResolver.TrailerResult) {
        val url = trailer.videoUrl.trim()
        Log.d("TRAILER_DEBUG", "openResolvedTrailer site=${trailer.site} url=$url")

        if (url.isBlank()) {
            toast("Fragman baglantisi bulunamadi")
            return
        }

        when {
            trailer.site.equals("YouTube", ignoreCase = true) -> {
                openExternalTrailer(url)
            }

            trailer.site.equals("Vimeo", ignoreCase = true) -> {
                openTrailerWebPage(url)
            }

            // Only in this case does the host play the file itself, receiving the original channel
            // and the trimmed URL.
            isDirectVideoUrl(url) -> {
                onDirectTrailerPlaybackRequested(channel, url)
            }

            else -> {
                openExternalTrailer(url)
            }
        }
    }

    private fun openTrailerWebPage(url: String) {
        runCatching {
            val intent = Intent(activity, TrailerWebActivity::class.java)
                .putExtra("url", url)

            activity.startActivity(intent)
        }.onFailure {
            Log.e("TRAILER_DEBUG", "openTrailerWebPage failed", it)
            toast("Fragman acilamadi")
        }
    }

    private fun openExternalTrailer(url: String) {
        Log.d("TRAILER_DEBUG", "openExternalTrailer rawUrl=$url")

        val parsedUri = runCatching { Uri.parse(url) }.getOrNull()

        if (parsedUri == null) {
            toast("Fragman baglantisi gecersiz")
            return
        }

        val finalUri = convertYoutubeToWebFallback(parsedUri)

        Log.d("TRAILER_DEBUG", "openExternalTrailer finalUri=$finalUri")

        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, finalUri).apply {
                // Only activities whose intent filters declare BROWSABLE can receive this view
                // intent.
                addCategory(Intent.CATEGORY_BROWSABLE)
            }

            activity.startActivity(intent)
        }.onFailure {
            Log.e("TRAILER_DEBUG", "openExternalTrailer failed", it)
            toast("Bu cihazda YouTube veya browser bulunamadi")
        }
    }

    private fun convertYoutubeToWebFallback(uri: Uri): Uri {
        val host = uri.host.orEmpty().lowercase()
        val path = uri.path.orEmpty()
        val raw = uri.toString()

        val videoId = when {
            host.contains("youtu.be") -> uri.lastPathSegment

            // For /embed/ID, the ID is path segment 1, because segment 0 is "embed".
            host.contains("youtube.com") && path.startsWith("/embed/") -> {
                uri.pathSegments.getOrNull(1)
            }

            host.contains("youtube.com") -> {
                // A youtube.com link without a v parameter yields null and is left unchanged.
                uri.getQueryParameter("v")
            }

            uri.scheme.equals("vnd.youtube", ignoreCase = true) -> {
                uri.schemeSpecificPart
            }

            uri.scheme.equals("youtube", ignoreCase = true) -> {
                uri.schemeSpecificPart
            }

            else -> {
                // Other links match only when the text has v=, embed/ or youtu.be/ followed by at
                // least six ID characters.
                Regex("(?:v=|embed/|youtu\\.be/)([a-zA-Z0-9_-]{6,})")
                    .find(raw)
                    ?.groupValues
                    ?.getOrNull(1)
            }
        }?.takeIf { it.isNotBlank() }

        return if (videoId != null) {
            Uri.parse("https://www.youtube.com/watch?v=$videoId")
        } else {
            uri
        }
    }

    /**
     * Tests the end of the whole lowercased URL, so FILM.MP4 counts but file.mp4?token=x does not.
     */
    private fun isDirectVideoUrl(url: String): Boolean {
        val normalized = url.lowercase()

        return normalized.endsWith(".mp4") ||
                normalized.endsWith(".m3u8") ||
                normalized.endsWith(".mpd") ||
                normalized.endsWith(".mkv")
    }
}
