/*
 * Displays a selectable list of categories in a RecyclerView, highlighting one row and reporting
 * clicks through the onClick callback. The adapter keeps its own copy of the categories and a
 * selected index, and each bind tells the row whether it matches that index. Touch-up, D-pad
 * center and Enter all go through the same click listener, which moves the selection, rebinds
 * every row and then calls onClick. Inside the holder, names are first mapped to a fixed key so
 * that several spellings of the favorites, all, recently viewed and add-group entries get a
 * string-resource title, their own text color and, for add group, no count.
 */
package com.pridefen.player.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridefen.player.R
import com.pridefen.player.model.Category

import java.util.Locale

class CategoryAdapter(
    items: List<Category>,
    private val onClick: (Category) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.VH>() {

    /**
     * The adapter owns its own mutable copy, so submitItems can clear and refill it without
     * touching the caller's list.
     */
    private val items: MutableList<Category> = items.toMutableList()

    /**
     * Position of the highlighted row, written by clicks, focus changes and submitItems, and
     * compared against each position at bind time.
     */
    private var selectedIndex: Int = 0

    init {
        setHasStableIds(true)
    }

    /**
     * Ids come from the position, so two categories with the same name or name hash never share
     * an id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Replaces the whole list and rebinds everything. Without a reset the old index is kept only
     * if it is still in range: selectedIndex 5 with three new items becomes 0, and so does any
     * index when the new list is empty.
     */
    fun submitItems(newItems: List<Category>, resetSelection: Boolean = true) {
        items.clear()
        items.addAll(newItems)

        if (resetSelection) {
            selectedIndex = 0
        } else {
            if (selectedIndex !in items.indices) {
                selectedIndex = 0
            }
        }

        notifyDataSetChanged()
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val txtName: TextView = view.findViewById(R.id.txtCategoryName)
        private val txtCount: TextView = view.findViewById(R.id.txtCategoryCount)

        fun bind(item: Category, isSelected: Boolean) {
            val context = itemView.context
            itemView.isSelected = isSelected
                    // The key drives the title, the count rule and the color below, so all three
                    // agree on which rows are special.
                    val categoryKey = normalizeCategoryKey(item.name)
                    val localizedTitle = getLocalizedCategoryTitle(context, item.name, categoryKey)

            // A blank title falls back to the raw name, and a blank name falls back to a fixed
            // label chosen by the key.
            txtName.text = localizedTitle.ifBlank {
                        if (item.name.isNotBlank()) item.name
                        else {
                                when {
                                        categoryKey.equals("recent", ignoreCase = true) -> "Recent Bekeken"
                                        categoryKey.equals("all", ignoreCase = true) -> "Alles"
                                        categoryKey.equals("favorites", ignoreCase = true) -> "Favoriten"
                                        else -> "Category"
                                }
                        }
                    }
                    // Add-group rows and counts of zero or less show empty text; a count of 12
                    // shows "12".
                    txtCount.text = if (categoryKey == CATEGORY_ADD_GROUP || item.count <= 0) "" else item.count.toString()

                    // A reused holder keeps whatever view state it last had, so every bind sets
                    // these again to give one line ending in an ellipsis.
                    txtName.visibility = View.VISIBLE
                    txtCount.visibility = View.VISIBLE
                    txtName.alpha = 1f
                    txtCount.alpha = 1f
                    txtName.isSingleLine = true
                    txtCount.isSingleLine = true
                    txtName.maxLines = 1
                    txtName.ellipsize = TextUtils.TruncateAt.END
                    txtName.setHorizontallyScrolling(false)

            when (categoryKey) {
                CATEGORY_FAVORITES,
                CATEGORY_ALL,
                CATEGORY_RECENTLY_VIEWED -> {
                    txtName.setTextColor(Color.parseColor("#FFD54F"))
                    txtCount.setTextColor(Color.parseColor("#FFD54F"))
                }
                CATEGORY_ADD_GROUP -> {
                    txtName.setTextColor(Color.parseColor("#7FDBFF"))
                    txtCount.setTextColor(Color.parseColor("#7FDBFF"))
                }
                else -> {
                    txtName.setTextColor(Color.parseColor("#FFFFFF"))
                    txtCount.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        }

        /**
         * Matching uses a trimmed, Locale.ROOT-lowercased copy, so "  Favorites " becomes
         * CATEGORY_FAVORITES on any device locale. Unmatched names come back trimmed but with
         * their case kept: " Movies " gives "Movies".
         */
        private fun normalizeCategoryKey(value: String): String {
            val normalized = value.trim().lowercase(Locale.ROOT)
            return when (normalized) {
                "__favorites__", "__favorite__", "category_favorites", "favorites", "favoriten", "favori" -> CATEGORY_FAVORITES
                "__recent__", "__recent_viewed__", "category_recently_viewed", "recently viewed", "recent bekeken", "son goruntulenenler" -> CATEGORY_RECENTLY_VIEWED
                "__all__", "__alles__", "category_all", "all", "alles", "tumu" -> CATEGORY_ALL
                "__add_group__", "category_add_group", "+ add group" -> CATEGORY_ADD_GROUP
                                else -> value.trim()
            }
        }

        /**
         * Only the four special keys get a resource string; any other row shows its raw, untrimmed
         * name.
         */
        private fun getLocalizedCategoryTitle(context: Context, rawName: String, categoryKey: String): String {
            return when (categoryKey) {
                CATEGORY_FAVORITES -> context.getString(R.string.favorites)
                CATEGORY_ALL -> context.getString(R.string.all_items)
                CATEGORY_RECENTLY_VIEWED -> context.getString(R.string.recent_viewed)
                CATEGORY_ADD_GROUP -> context.getString(R.string.add_group)
                else -> rawName
            }
        }

        companion object {
                    private const val CATEGORY_FAVORITES = "category_favorites"
                    private const val CATEGORY_ALL = "category_all"
                    private const val CATEGORY_RECENTLY_VIEWED = "category_recently_viewed"
                    private const val CATEGORY_ADD_GROUP = "category_add_group"
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return VH(v)
    }

    /**
     * Listeners are set again on each bind and replace the earlier ones. They read
     * bindingAdapterPosition when the event fires, because the row may have moved since it was
     * bound, and they ignore NO_POSITION.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], position == selectedIndex)

        holder.itemView.isClickable = true
        holder.itemView.isFocusable = true
        holder.itemView.isFocusableInTouchMode = false

        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

            holder.itemView.requestFocus()

            selectedIndex = pos

            // Every row is rebound, because focus may already have moved selectedIndex off the
            // highlighted row, so the old highlight clears and the new one appears.
            notifyItemRangeChanged(0, items.size)

            // onClick runs after the selection and rebind, so the callback already sees the new
            // row highlighted.
            onClick(items[pos])
        }

        holder.itemView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                // Returning false on down leaves normal touch handling running after focus is
                // requested.
                MotionEvent.ACTION_DOWN -> {
                    v.requestFocus()
                    false
                }
                // Consuming the up event and calling performClick sends the tap through the click
                // listener above.
                MotionEvent.ACTION_UP -> {
                    v.performClick()
                    true
                }
                else -> false
            }
        }

        // Only key-down is handled, and it is consumed so the view does not also handle the key
        // itself.
        holder.itemView.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                v.performClick()
                true
            } else {
                false
            }
        }

        // The index is only recorded here, with no notify, so the row's selected look changes at
        // the next rebind, such as the full rebind after a click.
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) return@setOnFocusChangeListener

            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnFocusChangeListener

            if (pos != selectedIndex) {
                selectedIndex = pos
            }
        }
    }
}
