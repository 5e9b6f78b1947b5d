/*
 * Shows playlist entries by name and URL, with a marker on active ones, and reports the tapped
 * entry through onClick. submit swaps the list wholesale and rebinds all rows.
 */
package com.pridefen.player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridefen.player.R

class PlaylistAdapter(
    private var items: List<PlaylistItem>,
    private val onClick: (PlaylistItem) -> Unit
) : RecyclerView.Adapter<PlaylistAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Falls back to the inflated view when the layout has no itemRoot, and the text views are
         * nullable so missing ones are skipped by the safe calls.
         */
        val root: View = v.findViewById(R.id.itemRoot) ?: v
        val name: TextView? = v.findViewById(R.id.txtName)
        val url: TextView? = v.findViewById(R.id.txtUrl)
        val active: TextView? = v.findViewById(R.id.txtActive)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_playlist, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name?.text = item.name
        holder.url?.text = item.url
        // GONE also drops the marker's space on inactive rows.
        holder.active?.visibility = if (item.isActive) View.VISIBLE else View.GONE

        holder.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onClick(items[pos])
        }
    }

    override fun getItemCount() = items.size

    fun submit(newItems: List<PlaylistItem>) {
        // Stores the given list itself rather than a copy.
        items = newItems
        notifyDataSetChanged()
    }
}
