/*
 * Finds a trailer link for a movie title by searching the movie database API and then scoring the
 * videos listed for the chosen movie. resolveMovieTrailer cleans the title into several query
 * variants and pairs them with language and year options, giving an ordered list of attempts. For
 * each attempt, searchMovieId ranks the search results with scoreMovieResult. fetchMovieTrailer
 * then gathers videos in several languages and keeps the best one by scoreTrailerResult. Every
 * request goes through get, which blocks the calling thread; the class keeps no state between
 * calls apart from the token.
 */
package com.pridefen.player.data

import android.net.Uri
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every request sends bearerToken as a Bearer authorization header, and a blank token makes every
 * lookup return null without any network call.
 */
class TmdbTrailerResolver(
    private val bearerToken: String
) {

    /**
     * videoUrl is built by fetchMovieVideos from key, and only for YouTube or Vimeo entries; site
     * is the API's own spelling of the host.
     */
    data class TrailerResult(
        val site: String,
        val key: String,
        val videoUrl: String
    )

    /**
     * Returns the trailer for the first attempt whose search matches a movie with at least one
     * usable video, not the best trailer across all attempts.
     */
    fun resolveMovieTrailer(
        title: String,
        year: String? = null,
        language: String = "tr-TR"
    ): TrailerResult? {
        if (bearerToken.isBlank()) return null

        /**
         * The year is reduced to its first 19xx or 20xx match, so "2019-05-01" becomes "2019";
         * without such a match it is null.
         */
        val cleanedYear = cleanYear(year)
        val titleCandidates = buildTitleCandidates(title)
        if (titleCandidates.isEmpty()) return null

        val languageCandidates = buildLanguageCandidates(language)
        Log.d("TRAILER_DEBUG", "resolveMovieTrailer title=[$title] cleanedYear=[$cleanedYear] titleCandidates=$titleCandidates languageCandidates=$languageCandidates")

        /**
         * Attempts run with the year first, then without it, then with no language parameter. With
         * 2 titles and language "tr-TR" (3 language candidates), that is 6 + 6 + 2 = 14 entries.
         * distinct() drops the last 2, because they equal the year-less "" entries; a null year
         * also makes the second block equal to the first.
         */
        val attempts = buildList {
            titleCandidates.forEach { candidate ->
                languageCandidates.forEach { lang ->
                    add(SearchAttempt(candidate, cleanedYear, lang))
                }
            }
            // Year yüzünden miss olursa yılsız dene
            titleCandidates.forEach { candidate ->
                languageCandidates.forEach { lang ->
                    add(SearchAttempt(candidate, null, lang))
                }
            }
            // Son çare: dil parametresi olmadan
            titleCandidates.forEach { candidate ->
                add(SearchAttempt(candidate, null, ""))
            }
        }.distinct()

        /**
         * Each attempt costs one search request, plus up to four video requests if it matches.
         * Because forEach is inline, the return inside the lambda exits resolveMovieTrailer, while
         * return@forEach only moves on to the next attempt.
         */
        attempts.forEach { attempt ->
            Log.d("TRAILER_DEBUG", "search attempt query=[${attempt.query}] year=[${attempt.year}] language=[${attempt.language}]")
            val movieId = searchMovieId(attempt.query, attempt.year, attempt.language) ?: return@forEach
            Log.d("TRAILER_DEBUG", "matched movieId=$movieId for query=[${attempt.query}]")

            // The attempt's language is passed on so that fetchMovieTrailer queries videos in that
            // language first.
            val trailer = fetchMovieTrailer(movieId, attempt.language)
            if (trailer != null) {
                Log.d("TRAILER_DEBUG", "trailer resolved movieId=$movieId site=${trailer.site} url=${trailer.videoUrl}")
                return trailer
            }
        }

        Log.d("TRAILER_DEBUG", "resolveMovieTrailer no trailer found for title=[$title]")
        return null
    }

    /**
     * Returns a positive movie id, or null when the request fails, the body has no results or no
     * result has a usable id.
     */
    private fun searchMovieId(
        title: String,
        year: String?,
        language: String
    ): Int? {
        val encodedQuery = Uri.encode(title.trim())
        val url = buildString {
            // The base URL can be overridden with the pridefen.tmdb.base system property, which is
            // read on each call.
            append(System.getProperty("pridefen.tmdb.base", "https://api.themoviedb.org/3")).append("/search/movie?query=")
            append(encodedQuery)
            append("&include_adult=false")
            // A blank language or year leaves its parameter out entirely, which is how the
            // year-less and language-less attempts differ from the others.
            if (language.isNotBlank()) {
                append("&language=").append(Uri.encode(language))
            }
            if (!year.isNullOrBlank()) {
                append("&year=").append(Uri.encode(year))
            }
        }

        Log.d("TRAILER_DEBUG", "searchMovieId url=$url")
        val response = get(url) ?: return null
        val root = JSONObject(response)
        val results = root.optJSONArray("results") ?: return null
        if (results.length() == 0) return null

        val chosen = pickBestMovieResult(results, title, year)
        // The id must be positive; a missing id reads as 0 through optInt and is rejected.
        val resolvedId = chosen?.optInt("id")?.takeIf { it > 0 } ?: results.optJSONObject(0)?.optInt("id")?.takeIf { it > 0 }
        Log.d("TRAILER_DEBUG", "searchMovieId resolvedId=$resolvedId resultCount=${results.length()}")
        return resolvedId
    }

    /**
     * Linear scan; the strict greater-than keeps the earliest result on a tie, so the API's own
     * order breaks ties.
     */
    private fun pickBestMovieResult(
        results: JSONArray,
        rawQuery: String,
        targetYear: String?
    ): JSONObject? {
        val query = normalizeTitle(rawQuery)
        val year = targetYear?.toIntOrNull()
        var bestItem: JSONObject? = null
        var bestScore = Int.MIN_VALUE

        for (i in 0 until results.length()) {
            val item = results.optJSONObject(i) ?: continue
            if (item.optInt("id") <= 0) continue

            val name = item.optString("title").trim()
            val originalTitle = item.optString("original_title").trim()
            // The first four characters of release_date give the year, and an empty or malformed
            // date yields null, which skips the year adjustment.
            val releaseYear = item.optString("release_date").trim().take(4).toIntOrNull()
            val popularity = item.optDouble("popularity", 0.0)

            val score = scoreMovieResult(
                queryNorm = query,
                title = name,
                originalTitle = originalTitle,
                resultYear = releaseYear,
                targetYear = year,
                popularity = popularity
            )

            if (score > bestScore) {
                bestScore = score
                bestItem = item
            }
        }

        Log.d("TRAILER_DEBUG", "pickBestMovieResult bestScore=$bestScore query=[$rawQuery]")
        return bestItem
    }

    /**
     * Example: query "inception" against title and original title "Inception", release year equal
     * to the target year, popularity 85. That gives 180 + 170 + 70 + 60 + 16 + 16 + 70 + 40 = 622.
     * An empty normalized title still earns its containment bonus, since every string contains the
     * empty string.
     */
    private fun scoreMovieResult(
        queryNorm: String,
        title: String,
        originalTitle: String,
        resultYear: Int?,
        targetYear: Int?,
        popularity: Double
    ): Int {
        val titleNorm = normalizeTitle(title)
        val originalNorm = normalizeTitle(originalTitle)
        var score = 0

        if (titleNorm == queryNorm) score += 180
        if (originalNorm == queryNorm) score += 170
        if (titleNorm.contains(queryNorm) || queryNorm.contains(titleNorm)) score += 70
        if (originalNorm.contains(queryNorm) || queryNorm.contains(originalNorm)) score += 60

        score += tokenOverlapScore(queryNorm, titleNorm)
        score += tokenOverlapScore(queryNorm, originalNorm)

        // The year term applies only when both years are known. It rewards 0 to 2 years apart and
        // penalizes more, for example 3 years gives -15 and 10 years gives -50.
        if (targetYear != null && resultYear != null) {
            val diff = abs(targetYear - resultYear)
            score += when {
                diff == 0 -> 70
                diff == 1 -> 28
                diff == 2 -> 10
                else -> -(diff * 5)
            }
        }

        // Popularity adds at most 40 and is truncated, so 12.7 adds 12.
        score += popularity.coerceAtMost(40.0).toInt()
        return score
    }

    /**
     * The linked set keeps insertion order and drops repeats. "tr-TR" yields tr-TR, en-US and "",
     * while "en-US" yields en-US, tr-TR and "", so either case makes three requests.
     */
    private fun fetchMovieTrailer(movieId: Int, language: String): TrailerResult? {
        val languagesToTry = linkedSetOf<String>().apply {
            if (language.isNotBlank()) add(language)
            add("tr-TR")
            add("en-US")
            add("")
        }

        var best: TrailerResult? = null
        var bestScore = Int.MIN_VALUE

        languagesToTry.forEach { lang ->
            val videos = fetchMovieVideos(movieId, lang)
            Log.d("TRAILER_DEBUG", "fetchMovieTrailer movieId=$movieId lang=[$lang] videosCount=${videos.size}")
            videos.forEach { video ->
                val score = scoreTrailerResult(
                    site = video.site,
                    type = video.type,
                    official = video.official,
                    name = video.name,
                    isoLanguage = video.isoLanguage
                )

                // The best is kept across all languages; on a tie the earlier language wins, so
                // the same video fetched again later never replaces it.
                if (score > bestScore) {
                    bestScore = score
                    best = TrailerResult(
                        site = video.site,
                        key = video.key,
                        videoUrl = video.videoUrl
                    )
                }
            }
        }

        Log.d("TRAILER_DEBUG", "fetchMovieTrailer bestScore=$bestScore movieId=$movieId")
        return best
    }

    /**
     * For "tr-TR" the video language filter becomes "tr-TR,tr,en,null" and a language parameter is
     * sent. For "" no language parameter is sent and the filter is "tr,en,null". A failed request
     * or a body without results gives an empty list.
     */
    private fun fetchMovieVideos(movieId: Int, language: String): List<VideoCandidate> {
        val url = buildString {
            append(System.getProperty("pridefen.tmdb.base", "https://api.themoviedb.org/3")).append("/movie/")
            append(movieId)
            append("/videos?")
            if (language.isNotBlank()) {
                append("language=").append(Uri.encode(language)).append("&")
            }
            append("include_video_language=")
            append(
                Uri.encode(
                    buildString {
                        if (language.isNotBlank()) append(language).append(",")
                        append(language.substringBefore("-").ifBlank { "tr" })
                        append(",en,null")
                    }
                )
            )
        }

        Log.d("TRAILER_DEBUG", "fetchMovieVideos url=$url")
        val response = get(url) ?: return emptyList()
        val root = JSONObject(response)
        val results = root.optJSONArray("results") ?: return emptyList()

        val videos = mutableListOf<VideoCandidate>()
        for (i in 0 until results.length()) {
            val item = results.optJSONObject(i) ?: continue
            val site = item.optString("site").trim()
            val type = item.optString("type").trim()
            val official = item.optBoolean("official", false)
            val key = item.optString("key").trim()
            val name = item.optString("name").trim()
            val isoLanguage = item.optString("iso_639_1").trim()
            // Entries without site or key are dropped, and so are hosts other than YouTube and
            // Vimeo through the continue in the else branch.
            if (site.isBlank() || key.isBlank()) continue

            val videoUrl = when {
                site.equals("YouTube", true) -> "https://www.youtube.com/watch?v=$key"
                site.equals("Vimeo", true) -> "https://vimeo.com/$key"
                else -> continue
            }

            videos.add(
                VideoCandidate(
                    site = site,
                    type = type,
                    official = official,
                    name = name,
                    key = key,
                    videoUrl = videoUrl,
                    isoLanguage = isoLanguage
                )
            )
        }

        return videos
    }

    /**
     * Example: an official YouTube video of type "Trailer" named "Official Trailer" in "en" scores
     * 200 + 200 + 40 + 10 + 45 + 25 + 18 = 538. Name checks are plain substring tests and stack,
     * so "behind the scenes" also matches "scene" and loses 65 in total.
     */
    private fun scoreTrailerResult(
        site: String,
        type: String,
        official: Boolean,
        name: String,
        isoLanguage: String
    ): Int {
        var score = 0
        val normalizedName = normalizeTitle(name)

        if (site.equals("YouTube", true)) score += 200
        if (site.equals("Vimeo", true)) score += 50

        when {
            type.equals("Trailer", true) -> score += 200
            type.equals("Teaser", true) -> score += 70
            type.equals("Clip", true) -> score += 15
        }

        if (official) score += 40
        if (isoLanguage.equals("tr", true)) score += 14
        if (isoLanguage.equals("en", true)) score += 10

        if (normalizedName.contains("official trailer")) score += 45
        if (normalizedName.contains("trailer")) score += 25
        if (normalizedName.contains("official")) score += 18
        if (normalizedName.contains("fragman")) score += 20
        if (normalizedName.contains("teaser")) score += 10

        if (normalizedName.contains("reaction")) score -= 100
        if (normalizedName.contains("review")) score -= 100
        if (normalizedName.contains("fan made")) score -= 90
        if (normalizedName.contains("concept")) score -= 80
        if (normalizedName.contains("interview")) score -= 60
        if (normalizedName.contains("behind the scenes")) score -= 40
        if (normalizedName.contains("scene")) score -= 25
        if (normalizedName.contains("music video")) score -= 50

        return score
    }

    /**
     * "tr-TR" gives [tr-TR, en-US, ""], "de-DE" gives [de-DE, tr-TR, en-US, ""], and a blank input
     * behaves like "tr-TR". The empty entry means no language parameter.
     */
    private fun buildLanguageCandidates(language: String): List<String> {
        val normalized = language.trim().ifBlank { "tr-TR" }
        return buildList {
            add(normalized)
            add("tr-TR")
            add("en-US")
            add("")
        }.distinct()
    }

    /**
     * Builds query variants from the cleaned title. The set drops repeats, and the stable
     * descending sort tries longer, more specific variants first. For example, "The Matrix:
     * Reloaded" gives "The Matrix: Reloaded", "Matrix: Reloaded", "The Matrix". An empty list
     * makes resolveMovieTrailer return null.
     */
    private fun buildTitleCandidates(rawTitle: String): List<String> {
        val cleaned = cleanSearchTitle(rawTitle)
        if (cleaned.isBlank()) return emptyList()
        Log.d("TRAILER_DEBUG", "cleanSearchTitle result=[$cleaned]")

        val basic = linkedSetOf<String>()
        basic.add(cleaned)

        val withoutParen = cleaned
            .replace(Regex("""\([^)]*\)"""), " ")
            .replace(Regex("""\[[^\]]*]"""), " ")
            .replace(Regex("""\s+"""), " ")
            .trim()
        if (withoutParen.isNotBlank()) basic.add(withoutParen)

        val beforeColon = cleaned.substringBefore(":").trim()
        if (beforeColon.isNotBlank()) basic.add(beforeColon)

        val beforeDash = cleaned.substringBefore(" - ").trim()
        if (beforeDash.isNotBlank()) basic.add(beforeDash)

        val beforePipe = cleaned.substringBefore("|").trim()
        if (beforePipe.isNotBlank()) basic.add(beforePipe)

        val withoutArticles = cleaned
            .replace(Regex("""\b(the|a|an)\b""", RegexOption.IGNORE_CASE), " ")
            .replace(Regex("""\s+"""), " ")
            .trim()
        if (withoutArticles.isNotBlank()) basic.add(withoutArticles)

        // Variants shorter than two characters are dropped, so a cut that leaves one letter is
        // never searched.
        return basic
            .map { it.trim() }
            .filter { it.length >= 2 }
            .sortedByDescending { it.length }
    }

    /**
     * Dots and underscores become spaces first, so release-style names split into words before the
     * word-boundary patterns run. For example, "TR: Inception.2010.1080p.BluRay" loses the prefix,
     * the year and the quality tags, leaving "Inception".
     */
    private fun cleanSearchTitle(input: String): String {
        var cleaned = input.trim()

        cleaned = cleaned.replace('_', ' ').replace('.', ' ')
        cleaned = cleaned.replace(Regex("""\s+"""), " ")

        // Baştaki çok yaygın ön eklerden sadece ikili prefixleri sil. Only an upper-case code
        // such as "NL" or "USA" counts as a prefix, so a title word such as "Up:" stays.
        cleaned = cleaned.replace(
            Regex("""^(?:(?-i:[A-Z]{2,3})|TR|TURKCE|TÜRKÇE|EN|DE|FR|ES|IT|RU)\s*[|:\-]+\s*""", RegexOption.IGNORE_CASE),
            ""
        )

        cleaned = cleaned.replace(Regex("""\[[^\]]*]"""), " ")
        // A parenthesized year is removed whole before bare years, so no empty parentheses are
        // left behind.
        cleaned = cleaned.replace(Regex("""\((?:19|20)\d{2}\)"""), " ")
        // A title that is only a year, such as "1917", keeps it.
        cleaned = cleaned.replace(Regex("""\b(?:19|20)\d{2}\b"""), " ").ifBlank { cleaned }
        cleaned = cleaned.replace(Regex("""\bS\d{1,2}E\d{1,2}\b""", RegexOption.IGNORE_CASE), " ")
        cleaned = cleaned.replace(Regex("""\bSeason\s*\d+\b""", RegexOption.IGNORE_CASE), " ")
        cleaned = cleaned.replace(Regex("""\bEpisode\s*\d+\b""", RegexOption.IGNORE_CASE), " ")
        cleaned = cleaned.replace(Regex("""\bEp\.?\s*\d+\b""", RegexOption.IGNORE_CASE), " ")

        // Patterns run in list order and are matched case-insensitively. "turkce" is removed
        // before "turkce altyazili" is tried, and the separate "altyazili" pattern then catches
        // the remaining word.
        val removePatterns = listOf(
            """\b1080p\b""", """\b720p\b""", """\b2160p\b""", """\b4k\b""",
            """\bbluray\b""", """\bblu[- ]?ray\b""", """\bwebrip\b""", """\bweb[- ]?dl\b""",
            """\bhdrip\b""", """\bbrrip\b""", """\bdvdrip\b""", """\buhd\b""", """\bhdr\b""",
            """\bx264\b""", """\bx265\b""", """\bhevc\b""", """\baac\b""", """\bddp5\s?1\b""",
            """\byify\b""", """\byts\b""", """\bextended\b""", """\bremastered\b""", """\buncut\b""",
            """\bproper\b""", """\brepack\b""", """\bturkce\b""", """\btürkçe\b""", """\bturkce\s+altyazili\b""",
            """\btürkçe\s+altyazılı\b""", """\baltyazili\b""", """\baltyazılı\b""",
            """\bdublaj\b""", """\bdubbed\b""", """\bsubbed\b""", """\bofficial trailer\b""", """\bofficial teaser\b""",
            """\btrailer\b""", """\bteaser\b""", """\bfragman\b""", """\bresmi fragman\b"""
        )

        removePatterns.forEach { pattern ->
            cleaned = cleaned.replace(Regex(pattern, RegexOption.IGNORE_CASE), " ")
        }

        // Pipes and slashes become spaces only after the prefix step, which needs them as
        // separators.
        cleaned = cleaned.replace(Regex("""[|/]"""), " ")
        cleaned = cleaned.replace(Regex("""\s+"""), " ").trim()
        return cleaned
    }

    /**
     * The word boundaries stop a match inside longer digit runs, so "12019" gives null while
     * "1999/2000" gives "1999".
     */
    private fun cleanYear(value: String?): String? {
        if (value.isNullOrBlank()) return null
        val match = Regex("""\b(19|20)\d{2}\b""").find(value)
        return match?.value
    }

    /**
     * Lowercases with the root locale, removes bracketed and parenthesized text and years, and
     * turns every run of non-letters and non-digits into one space. For example, "Spider-Man: No
     * Way Home (2021)" becomes "spider man no way home".
     */
    private fun normalizeTitle(input: String?): String {
        if (input.isNullOrBlank()) return ""
        return input.lowercase(Locale.ROOT)
            .replace(Regex("""\[[^\]]*]"""), " ")
            .replace(Regex("""\([^)]*\)"""), " ")
            .replace(Regex("""\b(?:19|20)\d{2}\b"""), " ")
            .replace(Regex("""[^\p{L}\p{N}]+"""), " ")
            .replace(Regex("""\s+"""), " ")
            .trim()
    }

    /**
     * Adds 16 per shared word, ignoring one-character words. "spider man no way home" against
     * "spider man" shares 2 words and gives 32.
     */
    private fun tokenOverlapScore(a: String, b: String): Int {
        if (a.isBlank() || b.isBlank()) return 0
        val at = a.split(" ").filter { it.length > 1 }.toSet()
        val bt = b.split(" ").filter { it.length > 1 }.toSet()
        if (at.isEmpty() || bt.isEmpty()) return 0
        val matches = at.intersect(bt).size
        return matches * 16
    }

    /**
     * Returns the body only for a 2xx status with non-blank text. Other statuses are logged with
     * their error body and give null. Reading responseCode performs the request, and the
     * connection is disconnected in every case.
     */
    private fun get(url: String): String? {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 10_000
            readTimeout = 15_000
            setRequestProperty("Authorization", "Bearer $bearerToken")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "PrideFenPlayer/1.0")
        }

        return try {
            val code = connection.responseCode
            // errorStream can be null for an error status, which leaves text null and is still
            // logged.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.let { input ->
                BufferedReader(InputStreamReader(input, Charsets.UTF_8)).use { it.readText() }
            }
            if (code !in 200..299) {
                Log.e("TRAILER_DEBUG", "HTTP $code url=$url body=$text")
            }
            if (code in 200..299 && !text.isNullOrBlank()) text else null
        } catch (t: Throwable) {
            Log.e("TRAILER_DEBUG", "GET failed url=$url", t)
            null
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Being a data class lets distinct() in resolveMovieTrailer remove attempts that are equal by
     * value.
     */
    private data class SearchAttempt(
        val query: String,
        val year: String?,
        val language: String
    )

    private data class VideoCandidate(
        val site: String,
        val type: String,
        val official: Boolean,
        val name: String,
        val key: String,
        val videoUrl: String,
        val isoLanguage: String
    )
}
