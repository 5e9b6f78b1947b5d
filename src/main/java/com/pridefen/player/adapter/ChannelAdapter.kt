/*
 * Backs a RecyclerView list of channels that can be drawn either as plain text rows or as poster
 * tiles, switching the layout for the whole list when the display mode changes. The adapter keeps
 * its own copy of the channels plus two indexes, the selected row and the playing row, and rebinds
 * only the affected rows when either moves; submit replaces the list and clamps both indexes.
 * Clicks, long presses, D-pad center or Enter keys and focus changes are wired up on every bind
 * and resolve the row's current position when the event fires. Poster tiles turn a channel's
 * poster or logo string into a header-carrying Glide request, and show a bundled fallback drawable
 * when no usable http(s) URL results.
 */
package com.pridefen.player.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pridefen.player.R
import com.pridefen.player.data.PlaybackUrlHelper
import com.pridefen.player.model.Channel

import java.util.Locale
import kotlin.math.absoluteValue

/**
 * onClick runs after the tapped row becomes selected; onLongClick, when given, decides whether a
 * long press is consumed, and when it is null rows are not long-clickable.
 */
class ChannelAdapter(
    initial: List<Channel>,
    private val onClick: (Channel) -> Unit,
    private val onLongClick: ((Channel) -> Boolean)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Chooses the row layout for every item at once: LIVE maps to view type 0 and the text row,
     * POSTER to view type 1 and the poster tile.
     */
    enum class DisplayMode {
        LIVE,
        POSTER
    }

    /**
     * A copy of the caller's list, so later changes to that list don't reach the adapter until
     * submit is called.
     */
    private val items = initial.toMutableList()
    /**
     * Row last chosen by a click; the focus listener keeps it marked as selected even after focus
     * leaves it.
     */
    private var selectedIndex: Int = 0
    /**
     * -1 means no row is marked as playing.
     */
    private var playingIndex: Int = -1
    private var displayMode: DisplayMode = DisplayMode.LIVE

    fun setDisplayMode(mode: DisplayMode) {
        if (displayMode != mode) {
            displayMode = mode
            // A full refresh is needed because every row's view type changes, so each holder must
            // be recreated from the other layout.
            notifyDataSetChanged()
        }
    }

    fun submit(newList: List<Channel>) {
        items.clear()
        items.addAll(newList)
        // Clamps the old indexes into the new list: with selectedIndex 7 and a 3-item list it
        // becomes 2, while an empty list resets selection to 0 and playing to -1, and -1 survives
        // clamping as no playing row.
        selectedIndex = if (items.isNotEmpty()) selectedIndex.coerceIn(0, items.lastIndex) else 0
        playingIndex = if (items.isNotEmpty()) playingIndex.coerceIn(-1, items.lastIndex) else -1
        notifyDataSetChanged()
    }

    fun setPlayingChannel(position: Int) {
        if (items.isEmpty()) return
        val previous = playingIndex
        // Out-of-range positions are clamped rather than rejected, so position 10 in a 5-item list
        // marks row 4; the old and new rows are both rebound so only one badge shows.
        playingIndex = position.coerceIn(0, items.lastIndex)
        if (previous >= 0) notifyItemChanged(previous)
        notifyItemChanged(playingIndex)
    }

    override fun getItemViewType(position: Int): Int {
        // The type ignores position; all rows share the current mode's type.
        return if (displayMode == DisplayMode.POSTER) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) {
            PosterVH(inflater.inflate(R.layout.item_channel_poster, parent, false))
        } else {
            LiveVH(inflater.inflate(R.layout.item_channel, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val isPlaying = position == playingIndex
        when (holder) {
            is LiveVH -> holder.bind(item, isPlaying)
            is PosterVH -> holder.bind(item, isPlaying)
        }
        // Listeners are set again on each bind, replacing those left from whatever channel the
        // recycled holder showed before.
        bindItemInteractions(holder)
    }

    override fun getItemCount(): Int = items.size

    private fun bindItemInteractions(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = false
            isLongClickable = onLongClick != null
            setOnClickListener {
                // The position is read when the event fires, not captured at bind time, so rows
                // that moved since binding still map to the right channel; NO_POSITION means the
                // holder is no longer tied to an item.
                val pos = holder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                requestFocus()
                // Selection is updated before onClick, so the highlight change is already queued
                // when the caller reacts.
                updateSelectedIndex(pos)
                onClick(items[pos])
            }
            setOnLongClickListener {
                val pos = holder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                // Yields false when no callback exists, so the press is not consumed.
                onLongClick?.invoke(items[pos]) ?: false
            }
            setOnTouchListener { view, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    view.requestFocus()
                }
                // Returning false leaves the event to the normal click handling after focus is
                // requested.
                false
            }
            // Only the key-down of D-pad center or Enter triggers the click and is consumed; the
            // matching key-up and all other keys pass through.
            setOnKeyListener { view, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    view.performClick()
                    true
                } else {
                    false
                }
            }
            setOnFocusChangeListener { view, hasFocus ->
                val pos = holder.bindingAdapterPosition
                // A row looks selected while it has focus, and also after losing it when it is the
                // last clicked row.
                view.isSelected = hasFocus || (pos != RecyclerView.NO_POSITION && pos == selectedIndex)
            }
        }
    }

    private fun updateSelectedIndex(newIndex: Int) {
        val oldIndex = selectedIndex
        // Stored before the equality check, so repeated clicks on the same row skip the rebinds.
        selectedIndex = newIndex
        if (oldIndex == newIndex) return

        // Skips indexes that are no longer in the list, such as a stale selection after the list
        // shrank.
        fun safeNotify(index: Int) {
            val size = items.size
            if (index in 0 until size) {
                notifyItemChanged(index)
            }
        }

        safeNotify(oldIndex)
        safeNotify(selectedIndex)
    }

    companion object {
        /**
         * Returns null when neither posterUrl nor logoUrl yields an http(s) URL, which
         * PosterVH.bind treats as the cue to show the fallback drawable.
         */
        fun buildPosterRequest(item: Channel): PosterRequest? {
            // A non-blank posterUrl wins; otherwise logoUrl is used even if blank, and the blank
            // case is rejected just below.
            val rawSource = (item.posterUrl?.takeIf { it.isNotBlank() } ?: item.logoUrl).trim()
            val normalized = normalizePosterUrlStatic(rawSource)
            if (!isUsablePosterUrlStatic(normalized)) return null

            val (rawUrl, embeddedHeaders) = PlaybackUrlHelper.splitUrlAndHeaders(normalized)
            val url = rawUrl.trim()
                .replace("\\/", "/")
                .replace(" ", "%20")
                .let { if (it.startsWith("//")) "https:$it" else it }
            if (!url.startsWith("http://") && !url.startsWith("https://")) return null

            // Headers embedded in the URL overwrite the channel's headers on the same key, since
            // they are put second.
            val mergedHeaders = linkedMapOf<String, String>().apply {
                putAll(item.headers)
                putAll(embeddedHeaders)
            }
            val uri = Uri.parse(url)
            val origin = if (!uri.scheme.isNullOrBlank() && !uri.host.isNullOrBlank()) {
                "${uri.scheme}://${uri.host}"
            } else {
                ""
            }
            // Only User-Agent, Referer and Origin are taken from the merged map, matched by exact
            // key case; any other merged header is not sent.
            val headerBuilder = LazyHeaders.Builder()
                .addHeader("User-Agent", mergedHeaders["User-Agent"] ?: "Mozilla/5.0 (Android TV; PrideFenPlayer)")
                .addHeader("Accept", "image/*,*/*")
            val referer = mergedHeaders["Referer"] ?: origin.takeIf { it.isNotBlank() }?.plus("/")
            val originHeader = mergedHeaders["Origin"] ?: origin.takeIf { it.isNotBlank() }
            if (!referer.isNullOrBlank()) headerBuilder.addHeader("Referer", referer)
            if (!originHeader.isNullOrBlank()) headerBuilder.addHeader("Origin", originHeader)

            // The plain URL travels with the GlideUrl so the load listeners can log it.
            return PosterRequest(GlideUrl(url, headerBuilder.build()), url)
        }

        private fun normalizePosterUrlStatic(raw: String?): String {
            val source = (raw ?: "").trim()
            if (source.isBlank()) return ""
            val cleaned = source
                .removePrefix("[")
                .removeSuffix("]")
                .trim()
                .replace("\\/", "/")
            val candidate = if (cleaned.contains(",")) {
                cleaned.substringBefore(",").trim()
            } else {
                cleaned
            }
            val normalizedScheme = if (candidate.startsWith("//")) "https:$candidate" else candidate
            return normalizedScheme.replace(" ", "%20")
        }

        private fun isUsablePosterUrlStatic(url: String): Boolean {
            if (url.isBlank()) return false
            if (!(url.startsWith("http://") || url.startsWith("https://"))) return false
            val lower = url.lowercase(Locale.getDefault())
            if (lower.contains("null")) return false
            if (lower.contains("placeholder")) return false
            if (lower.contains("default")) return false
            if (lower.contains("noimage")) return false
            if (lower.contains("nophoto")) return false
            if (lower.contains("blank")) return false
            return true
        }
    }

    /**
     * Text-only row for LIVE mode; the badge is shown only on the playing row.
     */
    class LiveVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtName: TextView = itemView.findViewById(R.id.txtChannelName)
        private val txtBadge: TextView = itemView.findViewById(R.id.txtPlayingBadge)

        fun bind(item: Channel, isPlaying: Boolean) {
            txtName.text = item.name
            txtBadge.visibility = if (isPlaying) View.VISIBLE else View.GONE
            txtBadge.text = itemView.context.getString(R.string.active)
        }
    }

    /**
     * Pairs the header-carrying Glide model with its plain URL string.
     */
    data class PosterRequest(
        val glideUrl: GlideUrl,
        val url: String
    )

    class PosterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            /**
             * Follows the same steps as ChannelAdapter.buildPosterRequest but returns only the
             * GlideUrl, relying on this companion's own copies of the normalize and usability
             * checks.
             */
            fun buildPosterGlideUrl(item: Channel): GlideUrl? {
                val rawSource = (item.posterUrl?.takeIf { it.isNotBlank() } ?: item.logoUrl).trim()
                val normalized = normalizePosterUrlStatic(rawSource)
                if (!isUsablePosterUrlStatic(normalized)) return null

                val (rawUrl, embeddedHeaders) = PlaybackUrlHelper.splitUrlAndHeaders(normalized)
                val url = rawUrl.trim()
                    .replace("\\/", "/")
                    .replace(" ", "%20")
                    .let { if (it.startsWith("//")) "https:$it" else it }
                if (!url.startsWith("http://") && !url.startsWith("https://")) return null

                val mergedHeaders = linkedMapOf<String, String>().apply {
                    putAll(item.headers)
                    putAll(embeddedHeaders)
                }
                val uri = Uri.parse(url)
                val origin = if (!uri.scheme.isNullOrBlank() && !uri.host.isNullOrBlank()) {
                    "${uri.scheme}://${uri.host}"
                } else {
                    ""
                }
                val headerBuilder = LazyHeaders.Builder()
                    .addHeader("User-Agent", mergedHeaders["User-Agent"] ?: "Mozilla/5.0 (Android TV; PrideFenPlayer)")
                    .addHeader("Accept", "image/*,*/*")
                val referer = mergedHeaders["Referer"] ?: origin.takeIf { it.isNotBlank() }?.plus("/")
                val originHeader = mergedHeaders["Origin"] ?: origin.takeIf { it.isNotBlank() }
                if (!referer.isNullOrBlank()) headerBuilder.addHeader("Referer", referer)
                if (!originHeader.isNullOrBlank()) headerBuilder.addHeader("Origin", originHeader)

                return GlideUrl(url, headerBuilder.build())
            }

            /**
             * Same bracket, comma, scheme and space handling as the adapter's own normalizer.
             */
            private fun normalizePosterUrlStatic(raw: String?): String {
                val source = (raw ?: "").trim()
                if (source.isBlank()) return ""
                val cleaned = source
                    .removePrefix("[")
                    .removeSuffix("]")
                    .trim()
                    .replace("\\/", "/")
                val candidate = if (cleaned.contains(",")) {
                    cleaned.substringBefore(",").trim()
                } else {
                    cleaned
                }
                val normalizedScheme = if (candidate.startsWith("//")) "https:$candidate" else candidate
                return normalizedScheme.replace(" ", "%20")
            }

            /**
             * Same scheme and marker-word checks as the adapter's own usability test.
             */
            private fun isUsablePosterUrlStatic(url: String): Boolean {
                if (url.isBlank()) return false
                if (!(url.startsWith("http://") || url.startsWith("https://"))) return false
                val lower = url.lowercase(Locale.getDefault())
                if (lower.contains("null")) return false
                if (lower.contains("placeholder")) return false
                if (lower.contains("default")) return false
                if (lower.contains("noimage")) return false
                if (lower.contains("nophoto")) return false
                if (lower.contains("blank")) return false
                return true
            }
        }

        private val imgPoster: ImageView = itemView.findViewById(R.id.imgChannelPoster)
        private val txtName: TextView = itemView.findViewById(R.id.txtChannelName)
        private val txtRating: TextView = itemView.findViewById(R.id.txtChannelRating)
        private val txtBadge: TextView = itemView.findViewById(R.id.txtPlayingBadge)

        fun bind(item: Channel, isPlaying: Boolean) {
            // Start time for the duration logged in onResourceReady, so the logged time also
            // covers any wait in Glide's queue and cache.
            val bindStartedAt = SystemClock.elapsedRealtime()
            txtName.text = item.name
            // Formatted with Locale.US so the decimal separator is a dot regardless of the device
            // language.
            txtRating.text = String.format(Locale.US, "%.1f", pseudoRating(item.name))
            txtBadge.visibility = if (isPlaying) View.VISIBLE else View.GONE
            txtBadge.text = itemView.context.getString(R.string.selected)

            val fallback = R.drawable.bg_movie_poster_fallback
            val request = buildPosterRequest(item)
            if (request == null) {
                // Cancels a recycled holder's pending load, so it can't replace the fallback.
                Glide.with(imgPoster.context).clear(imgPoster)
                imgPoster.setImageResource(fallback)
                return
            }
            val posterGlide = request.glideUrl
            val posterUrl = request.url

            // The same fallback fills the view while loading and after an error; the decode is
            // sized to 220 by 330 pixels and cropped to fill.
            Glide.with(imgPoster.context)
                .load(posterGlide)
                .placeholder(fallback)
                .error(fallback)
                .override(220, 330)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Joins the messages of every root cause, using the class name when a
                        // cause has no message, or unknown when Glide supplies no exception.
                        val cause = e?.causes?.joinToString(" | ") { it.message ?: it::class.java.simpleName } ?: "unknown"
                        Log.d(
                            "POSTER_DEBUG",
                            "fallback name=${item.name} reason=no_image_load_failed url=$posterUrl"
                        )
                        Log.d(
                            "POSTER_DEBUG",
                            "glide_load_fail url=$posterUrl cause=$cause"
                        )
                        // Returning false lets Glide go on to show the error drawable.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val loadTimeMs = SystemClock.elapsedRealtime() - bindStartedAt
                        Log.d("POSTER_DEBUG", "glide_load_ok url=$posterUrl source=${dataSource.name} ms=$loadTimeMs")
                        // Returning false lets Glide set the image on the view itself.
                        return false
                    }
                })
                .into(imgPoster)
        }

        private fun pseudoRating(seed: String): Double {
            // Derives a stable number from the name's hash: a hash of 1234 gives 1234 % 300 = 34,
            // so base 0.34 and rating 6.34, shown as 6.3.
            val base = (seed.hashCode().absoluteValue % 300) / 100.0
            return (6.0 + base).coerceAtMost(9.99)
        }
    }
}
