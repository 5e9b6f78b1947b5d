/*
 * Shows a list of episodes as focusable rows, each a vertical layout holding a title line and a
 * description of up to three lines, with the views built in code. The whole list is replaced
 * through submit, which redraws every row. Binding fills in the text and wires a click on the row
 * to the callback given at construction, passing that row's item.
 */
package com.pridefen.player.ui.livetv.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridefen.player.R
import com.pridefen.player.ui.livetv.LiveTvVodController

class EpisodeListAdapter(
    private val onClick: (LiveTvVodController.EpisodeItem) -> Unit
) : RecyclerView.Adapter<EpisodeListAdapter.EpisodeViewHolder>() {

    class EpisodeViewHolder(
        val root: LinearLayout,
        val title: TextView,
        val desc: TextView
    ) : RecyclerView.ViewHolder(root)

    private val items = mutableListOf<LiveTvVodController.EpisodeItem>()

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen until submit is called again.
     */
    fun submit(newItems: List<LiveTvVodController.EpisodeItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val root = LinearLayout(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = 14
            }
            orientation = LinearLayout.VERTICAL
            setPadding(28, 24, 28, 24)
            setBackgroundResource(R.drawable.bg_tv_item)
            isFocusable = true
            isFocusableInTouchMode = true
        }
        val title = TextView(parent.context).apply {
            setTextColor(Color.WHITE)
            textSize = 18f
        }
        val desc = TextView(parent.context).apply {
            setTextColor(Color.parseColor("#D7DEFF"))
            textSize = 14f
            setPadding(0, 10, 0, 0)
            maxLines = 3
        }
        root.addView(title)
        root.addView(desc)
        return EpisodeViewHolder(root, title, desc)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = "Bolum ${item.episodeNumber} - ${item.title}"
        // A blank description, such as one made only of spaces, falls back to the title, so the
        // second line repeats the title rather than showing nothing.
        holder.desc.text = item.description.ifBlank { item.title }
        holder.root.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
