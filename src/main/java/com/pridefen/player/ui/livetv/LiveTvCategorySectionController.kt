/*
 * Wires the Live TV category list and its dialogs. A category click first passes a caller-supplied
 * gate. If the name matches an adult keyword, a four-box PIN dialog must succeed before the
 * selection callback runs. The refresh helper works out which category should stay selected and
 * returns that choice for the caller to apply, without changing any state itself. The add-group
 * dialog filters the full channel list by typed text and pushes the result to both a callback and
 * the channel adapter.
 */
package com.pridefen.player.ui.livetv

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pridefen.player.R
import com.pridefen.player.adapter.CategoryAdapter
import com.pridefen.player.adapter.ChannelAdapter
import com.pridefen.player.model.Category
import com.pridefen.player.model.Channel

class LiveTvCategorySectionController(
    private val context: Context,
    private val views: LiveTvViews,
) {
    /**
     * Outcome of a refresh: the category name to keep, and whether the caller should reapply its
     * filter or show the empty state; the two flags are never both true.
     */
    data class RefreshUiResult(
        val selectedCategoryName: String,
        val shouldApplyCurrentFilter: Boolean,
        val shouldReturnEmptyState: Boolean,
    )

    /**
     * Attaches the adapter to the category list and returns it so the caller can keep a reference;
     * canClick is evaluated at click time, so a false result drops the click before any PIN
     * prompt.
     */
    fun bindCategoryAdapter(
        categories: List<Category>,
        canClick: () -> Boolean,
        onCategorySelected: (Category) -> Unit,
    ): CategoryAdapter {
        val adapter = CategoryAdapter(categories) { cat ->
            if (canClick()) {
                if (isAdultCategory(cat.name)) {
                    // Selection is deferred until the PIN matches, so cancelling or dismissing the
                    // dialog leaves the current selection unchanged.
                    showAdultPasswordDialog { onCategorySelected(cat) }
                } else {
                    onCategorySelected(cat)
                }
            }
        }
        views.recyclerCategories.adapter = adapter
        return adapter
    }

    fun handleRefreshHiddenFilterUi(
        categories: List<Category>,
        allChannels: List<Channel>,
        selectedCategoryName: String,
        isVodMode: Boolean,
        channelAdapter: ChannelAdapter,
    ): RefreshUiResult {
        // With no channels at all, the channel list is cleared and the selection is passed back
        // unchanged for the caller to show its empty state.
        if (allChannels.isEmpty()) {
            channelAdapter.submit(emptyList())
            return RefreshUiResult(selectedCategoryName, false, true)
        }

        var nextSelected = selectedCategoryName
        // Keeps the selection only while it still names an existing category; e.g. with categories
        // News and Sports and a stale selection of Movies, live mode switches to News while VOD
        // mode falls back to the all key.
        if (categories.isEmpty() || categories.none { it.name == nextSelected }) {
            nextSelected = if (isVodMode) CATEGORY_KEY_ALL else categories.firstOrNull()?.name ?: ""
        }
        return RefreshUiResult(nextSelected, true, false)
    }

    fun showAddGroupDialog(
        allChannels: List<Channel>,
        channelAdapter: ChannelAdapter,
        onChannelsFiltered: (List<Channel>) -> Unit,
        toast: (String) -> Unit,
    ) {
        val input = EditText(context)
        input.setHint(context.getString(R.string.add_group_hint))
        AlertDialog.Builder(context)
            .setTitle(R.string.add_group)
            .setView(input)
            .setPositiveButton(R.string.apply) { _, _ ->
                val query = input.text?.toString()?.trim().orEmpty()
                // A blank or whitespace-only query touches neither the callback nor the adapter,
                // though the dialog still closes.
                if (query.isBlank()) return@setPositiveButton
                // Case-insensitive substring match on either field, so the query spo matches a
                // channel named ESPN Sports as well as any channel in the category Sports.
                val filtered = allChannels.filter {
                    it.name.contains(query, ignoreCase = true) ||
                        it.category.contains(query, ignoreCase = true)
                }
                onChannelsFiltered(filtered)
                channelAdapter.submit(filtered)
                if (filtered.isEmpty()) {
                    toast(context.getString(R.string.no_results_found))
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Case-insensitive keyword test; e.g. Adult Movies lowercases to adult movies and matches,
     * while News matches nothing.
     */
    private fun isAdultCategory(name: String): Boolean {
        val lowerName = name.lowercase()
        return lowerName.contains("adult") ||
            lowerName.contains("xxx") ||
            lowerName.contains("18+") ||
            lowerName.contains("18 +") ||
            lowerName.contains("porno") ||
            lowerName.contains("erotic") ||
            lowerName.contains("sex")
    }

    private fun showAdultPasswordDialog(onSuccess: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_adult_password, null)
        val etPin1 = view.findViewById<EditText>(R.id.etPin1)
        val etPin2 = view.findViewById<EditText>(R.id.etPin2)
        val etPin3 = view.findViewById<EditText>(R.id.etPin3)
        val etPin4 = view.findViewById<EditText>(R.id.etPin4)
        val txtError = view.findViewById<TextView>(R.id.txtAdultError)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancelAdult)
        val btnOk = view.findViewById<TextView>(R.id.btnOkAdult)

        // Each box advances focus to the next one on input; the last box has no next, so typing
        // there keeps focus in place.
        setupPinBox(txtError, etPin1, etPin2, etPin3, etPin1, etPin2)
        setupPinBox(txtError, etPin1, etPin2, etPin3, etPin2, etPin3)
        setupPinBox(txtError, etPin1, etPin2, etPin3, etPin3, etPin4)
        setupPinBox(txtError, etPin1, etPin2, etPin3, etPin4, null)

        val dialog = androidx.appcompat.app.AlertDialog.Builder(context, R.style.CustomDialogTheme)
            .setView(view)
            .setCancelable(true)
            .create()

        // A transparent window background lets the inflated layout's own styling show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        etPin1.requestFocus()

        btnOk.setOnClickListener {
            // The four boxes are joined in order, so a match needs every box filled to spell the
            // stored value exactly; a box left empty yields a shorter string that cannot match a
            // four-character value.
            val pin = "${etPin1.text}${etPin2.text}${etPin3.text}${etPin4.text}"
            // The stored value is read on each press, so a value saved elsewhere takes effect
            // without recreating the dialog.
            val storedPin = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("parental_pin", "0000") ?: "0000"
            if (pin == storedPin) {
                dialog.dismiss()
                onSuccess()
            } else {
                // Clearing the boxes fires their text watchers, which hide the error, so the error
                // is made visible only after all four clears.
                etPin1.setText("")
                etPin2.setText("")
                etPin3.setText("")
                etPin4.setText("")
                txtError.visibility = View.VISIBLE
                etPin1.requestFocus()
            }
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
    }

    // Moves focus forward on input and back to the previous box on backspace in an empty box.
    private fun setupPinBox(
        txtError: TextView,
        etPin1: EditText,
        etPin2: EditText,
        etPin3: EditText,
        current: EditText,
        next: EditText?
    ) {
        // Any edit, including the programmatic clears after a wrong PIN, hides the error text.
        current.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) {
                    next?.requestFocus()
                }
                txtError.visibility = View.GONE
            }
        })

        // Returns false so the box still handles the delete key itself; focus steps back only when
        // the box is already empty, and the first box has no case because nothing precedes it.
        current.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && current.text.isNullOrEmpty()) {
                when (current.id) {
                    R.id.etPin2 -> etPin1.requestFocus()
                    R.id.etPin3 -> etPin2.requestFocus()
                    R.id.etPin4 -> etPin3.requestFocus()
                }
            }
            false
        }
    }

    companion object {
        private const val CATEGORY_KEY_ALL = "__all__"
    }
}
