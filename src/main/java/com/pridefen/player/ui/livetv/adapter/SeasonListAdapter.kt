/*
 * Shows seasons as a list of focusable text rows and marks the row whose season number matches the
 * stored selection by drawing it fully opaque and slightly enlarged. Both submit and
 * setSelectedSeason redraw every row. A click on a row passes its item to the callback given at
 * construction.
 */
package com.pridefen.player.ui.livetv.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridefen.player.R
import com.pridefen.player.ui.livetv.LiveTvVodController

class SeasonListAdapter(
    private val onClick: (LiveTvVodController.SeasonItem) -> Unit
) : RecyclerView.Adapter<SeasonListAdapter.SeasonViewHolder>() {

    class SeasonViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val items = mutableListOf<LiveTvVodController.SeasonItem>()
    /**
     * Null until setSelectedSeason is first called, so no row shows as selected until then; if
     * several items share the number, all of them are highlighted.
     */
    private var selectedSeasonNumber: Int? = null

    fun submit(newItems: List<LiveTvVodController.SeasonItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setSelectedSeason(seasonNumber: Int) {
        selectedSeasonNumber = seasonNumber
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = TextView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = 12 }
            setPadding(24, 20, 24, 20)
            setTextColor(Color.WHITE)
            textSize = 16f
            isFocusable = true
            isFocusableInTouchMode = true
            setBackgroundResource(R.drawable.bg_tv_item)
        }
        return SeasonViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        val item = items[position]
        val selected = selectedSeasonNumber == item.seasonNumber
        holder.textView.text = item.title
        // For example, with season 2 selected, its row is drawn at alpha 1 and scale 1.04, and
        // every other row at alpha 0.72 and scale 1.
        holder.textView.alpha = if (selected) 1f else 0.72f
        holder.textView.scaleX = if (selected) 1.04f else 1f
        holder.textView.scaleY = if (selected) 1.04f else 1f
        holder.textView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
