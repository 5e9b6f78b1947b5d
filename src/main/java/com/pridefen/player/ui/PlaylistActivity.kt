/*
 * Manages a list of named playlist URLs kept as a JSON array in the "app_settings" shared
 * preferences, plus a separately stored active name and URL pair. On create it first reconciles
 * the stored active URL into the list, then shows the list in a RecyclerView whose item clicks
 * open an edit dialog; a toolbar button opens an add dialog. Each list change follows the same
 * path: load the list from prefs, transform it, write the JSON back, update the active keys when
 * the active entry is affected, and hand the new list to the adapter. prefs must be assigned
 * before any load or save, which onCreate does before syncing and building the adapter.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridefen.player.R
import com.pridefen.player.adapter.PlaylistAdapter
import com.pridefen.player.adapter.PlaylistItem
import com.pridefen.player.utils.LanguageHelper
import org.json.JSONArray
import org.json.JSONObject

class PlaylistActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any read or write; calling a load or save helper earlier would
     * throw because the property is lateinit.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Assigned only once the RecyclerView is found; the add button listener is installed after
     * that, so its submit calls find an initialized adapter.
     */
    private lateinit var adapter: PlaylistAdapter

    /**
     * The active playlist lives both as an isActive flag inside this JSON list and under the two
     * separate keys below, and the CRUD methods keep them in step.
     */
    private val KEY_LIST = "playlists_json"
    private val KEY_ACTIVE_NAME = "active_playlist_name"
    private val KEY_ACTIVE_URL = "active_playlist_url"

    /**
     * Reads the language directly from the preferences file because this runs before onCreate
     * assigns the prefs field; a missing value falls back to "en".
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("app_settings", MODE_PRIVATE)
        val lang = prefs.getString("app_language", "en") ?: "en"
        super.attachBaseContext(LanguageHelper.wrap(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UiFullscreenHelper.apply(this)

        setContentView(R.layout.activity_playlist)
        findViewById<TextView?>(R.id.txtTopTitle)?.text = getString(R.string.playlist)


        findViewById<View?>(R.id.btnBackTop)?.setOnClickListener {
            finish()
        }

        // Must come before the sync call, which both loads and saves the list through this field.
        prefs = getSharedPreferences("app_settings", MODE_PRIVATE)

        // Ensure the stored active playlist is reflected in this list as active
        syncServerPlaylistIntoList()

        val rv = findViewById<RecyclerView?>(R.id.rvPlaylists)
        if (rv == null) {
            toast(getString(R.string.playlist_error_list_not_found))
            return
        }

        rv.layoutManager = LinearLayoutManager(this)
        // Built after the sync, so the first list shown already carries the normalized active flag
        // and any entry the sync added.
        adapter = PlaylistAdapter(loadPlaylists()) { item ->
            showEditDialog(item)
        }
        rv.adapter = adapter

        if (loadPlaylists().isEmpty()) {
            // nothing
        }

        findViewById<View?>(R.id.btnAddPlaylist)?.setOnClickListener {
            showAddDialog()
        }

        // Give the back button initial focus
        findViewById<View?>(R.id.btnBackTop)?.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Re-apply fullscreen
        UiFullscreenHelper.apply(this)
        // Give the back button focus again
        findViewById<View?>(R.id.btnBackTop)?.requestFocus()
    }

    // ================= ADD =================

    private fun showAddDialog() {

        val view =
            layoutInflater
                .inflate(R.layout.dialog_add_playlist, null)

        val etName =
            view.findViewById<EditText>(R.id.etPlaylistName)

        val etUrl =
            view.findViewById<EditText>(R.id.etPlaylistUrl)

        val txtError =
            view.findViewById<TextView>(R.id.txtPlaylistDialogError)

        val btnCancel =
            view.findViewById<TextView>(R.id.btnCancelPlaylist)

        val btnSave =
            view.findViewById<TextView>(R.id.btnSavePlaylist)

        // Text class with URI variation asks the keyboard for a URL-friendly layout.
        etUrl.inputType =
            android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_URI

        val dialog =
            AlertDialog.Builder(
                this,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
            )
                .setView(view)
                .create()

        // Transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )

        btnCancel.setOnClickListener { dialog.dismiss() }

        btnSave.setOnClickListener {

            val name =
                etName.text?.toString()?.trim().orEmpty()

            val url =
                etUrl.text?.toString()?.trim().orEmpty()

            // Blank fields show the inline error and keep the dialog open; a duplicate name is
            // only caught inside addPlaylist, which toasts and returns, after which the dialog is
            // still dismissed.
            if (name.isBlank() || url.isBlank()) {

                txtError.visibility = View.VISIBLE
                return@setOnClickListener
            }

            txtError.visibility = View.GONE

            addPlaylist(name, url)

            dialog.dismiss()
        }

        dialog.show()

        // Size is set after show, once the window exists; on a 1920 px wide screen the dialog is
        // 1920 * 0.52 = 998 px wide.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.52).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // ================= EDIT =================

    private fun showEditDialog(item: PlaylistItem) {

        val view =
            layoutInflater
                .inflate(R.layout.dialog_edit_playlist, null)

        val etName =
            view.findViewById<EditText>(R.id.etEditPlaylistName)

        val etUrl =
            view.findViewById<EditText>(R.id.etEditPlaylistUrl)

        val btnTest =
            view.findViewById<TextView>(R.id.btnTestPlaylist)

        val btnMore =
            view.findViewById<TextView>(R.id.btnMorePlaylist)

        val btnSave =
            view.findViewById<TextView>(R.id.btnSaveEditPlaylist)

        etName.setText(item.name)
        etUrl.setText(item.url)
        etUrl.inputType =
            android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_URI

        val dialog =
            AlertDialog.Builder(
                this,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
            )
                .setView(view)
                .create()

        dialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )

        // TEST
        btnTest.setOnClickListener {

            val name =
                etName.text?.toString()?.trim().orEmpty()

            val url =
                etUrl.text?.toString()?.trim().orEmpty()

            if (url.isBlank()) {

                toast(getString(R.string.playlist_url_empty))
                return@setOnClickListener
            }

            // Test writes the typed URL straight into the active keys without touching the saved
            // list, using the entry's stored name when the name field is blank, then opens the
            // in-app player with that URL.
            saveActiveToPrefs(if (name.isBlank()) item.name else name, url)

            openInApp(url)
            dialog.dismiss()
        }

        // MORE
        btnMore.setOnClickListener {

            val name =
                etName.text?.toString()?.trim().orEmpty()

            val url =
                etUrl.text?.toString()?.trim().orEmpty()

            // The edit dialog is closed first, and the unsaved field values are passed on so the
            // menu acts on what was typed, not on the stored entry.
            dialog.dismiss()

            showMoreDialog(item, name, url)
        }

        // SAVE
        btnSave.setOnClickListener {

            val name =
                etName.text?.toString()?.trim().orEmpty()

            val url =
                etUrl.text?.toString()?.trim().orEmpty()

            if (name.isBlank() || url.isBlank()) {

                toast(getString(R.string.playlist_name_url_required))
                return@setOnClickListener
            }

            // updatePlaylist does its own duplicate check; when it rejects the name it only
            // toasts, and the dialog is dismissed anyway.
            updatePlaylist(item, name, url)

            dialog.dismiss()
        }

        dialog.show()

        // Same sizing as the add dialog but at half the screen width, e.g. 1920 px gives 960 px.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.50).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // ================= MORE MENU =================

    private fun showMoreDialog(
        item: PlaylistItem,
        editedName: String,
        editedUrl: String
    ) {

        // The order of these labels must match the indices 0, 1 and 2 handled in the click handler
        // below.
        val options = arrayOf(
            getString(R.string.playlist_set_active),
            getString(R.string.playlist_open_in_browser),
            getString(R.string.playlist_delete)
        )

        AlertDialog.Builder(this)

            .setTitle(item.name)

            .setItems(options) { _, which ->

                when (which) {

                    // ACTIVE
                    0 -> {

                        // Blank edited fields fall back to the stored values, and the old name is
                        // passed separately so setActive can still find the entry after a rename.
                        val updated = item.copy(
                            name = editedName.ifBlank { item.name },
                            url = editedUrl.ifBlank { item.url },
                            isActive = true
                        )

                        setActive(updated, item.name)
                    }

                    // OPEN BROWSER
                    1 -> {

                        val url =
                            editedUrl.ifBlank {
                                item.url
                            }

                        openUrl(url)
                    }

                    // DELETE
                    2 -> {

                        confirmDelete(item)
                    }
                }
            }
            .show()
    }

    // ================= CRUD =================

    private fun addPlaylist(name: String, url: String) {

        val list = loadPlaylists().toMutableList()

        // Names compare case-insensitively, so "news" is refused when "News" already exists.
        if (list.any { it.name.equals(name, true) }) {

            toast(getString(R.string.playlist_name_exists))
            return
        }

        // The first playlist added to an empty list becomes active and is written to the active
        // keys too.
        val makeActive = list.isEmpty()

        list.add(
            PlaylistItem(
                name = name,
                url = url,
                isActive = makeActive
            )
        )

        if (makeActive) {

            saveActiveToPrefs(name, url)
        }

        savePlaylists(list)

        adapter.submit(list)

        toast(getString(R.string.playlist_added))
    }

    private fun updatePlaylist(
        old: PlaylistItem,
        newName: String,
        newUrl: String
    ) {

        val list = loadPlaylists()

        // The entry being edited is excluded from the check, so changing only letter case, "news"
        // to "News", is allowed.
        if (list.any {

                it.name.equals(newName, true) &&
                        !it.name.equals(old.name, true)
            }) {

            toast(getString(R.string.playlist_name_exists))
            return
        }

        val updated = list.map {

            // The entry to replace is found by exact, case-sensitive match on its stored name.
            if (it.name == old.name) {

                it.copy(
                    name = newName,
                    url = newUrl
                )

            } else {

                it
            }
        }

        // The active keys follow the rename only when the item passed from the adapter was marked
        // active.
        if (old.isActive) {

            saveActiveToPrefs(newName, newUrl)
        }

        savePlaylists(updated)

        adapter.submit(updated)

        toast(getString(R.string.playlist_updated))
    }

    private fun setActive(item: PlaylistItem, oldName: String) {

        // Exactly one entry, the one stored under oldName, takes the item's name and URL and
        // ends up active.
        val list =
            loadPlaylists().map {

                if (it.name == oldName) item.copy(isActive = true) else it.copy(isActive = false)
            }

        savePlaylists(list)

        // The active keys get the possibly edited name and URL, matching the entry just rewritten
        // above.
        saveActiveToPrefs(item.name, item.url)

        adapter.submit(list)

        toast(getString(R.string.playlist_active_prefix, item.name))
    }

    private fun confirmDelete(item: PlaylistItem) {

        AlertDialog.Builder(this)

            .setTitle(R.string.playlist_delete)

            .setMessage(
                getString(R.string.playlist_delete_confirm, item.name)
            )

            .setPositiveButton(R.string.playlist_delete) { _, _ ->

                deletePlaylist(item)
            }

            .setNegativeButton(R.string.settings_cancel, null)

            .show()
    }

    private fun deletePlaylist(item: PlaylistItem) {

        val list =
            loadPlaylists().toMutableList()

        // Read before removal, because afterwards the entry is gone.
        val wasActive =
            list.firstOrNull {

                it.name == item.name
            }?.isActive == true

        list.removeAll {

            it.name == item.name
        }

        // When the active entry is deleted, the first remaining entry becomes the only active one;
        // deleting A from [A*, B, C] leaves [B*, C].
        if (wasActive && list.isNotEmpty()) {

            list.forEachIndexed { index, p ->

                list[index] =
                    p.copy(
                        isActive = index == 0
                    )
            }
        }

        // With nothing left, the active keys are removed so the next sync does not re-add the
        // deleted URL.
        if (wasActive) {

            val first =
                list.firstOrNull()

            if (first != null) {

                saveActiveToPrefs(first.name, first.url)

            } else {

                clearActiveFromPrefs()
            }
        }

        savePlaylists(list)

        adapter.submit(list)

        toast(getString(R.string.playlist_deleted))
    }

    // ================= PREFS =================

    private fun saveActiveToPrefs(name: String, url: String) {

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following load sees the new values.
        prefs.edit()

            .putString(KEY_ACTIVE_NAME, name)

            .putString(KEY_ACTIVE_URL, url)

            .apply()
    }

    private fun clearActiveFromPrefs() {

        prefs.edit()

            .remove(KEY_ACTIVE_NAME)

            .remove(KEY_ACTIVE_URL)

            .apply()
    }

    private fun loadPlaylists(): List<PlaylistItem> {

        // A missing key reads as an empty JSON array, giving an empty list.
        val raw =
            prefs.getString(KEY_LIST, "[]") ?: "[]"

        val list = mutableListOf<PlaylistItem>()

        // Malformed JSON or a non-object element fails the whole load: entries already collected
        // are dropped, the stored list is reset to "[]", and an empty list is returned. Missing
        // "name" or "url" become empty strings and a missing "active" becomes false.
        return runCatching {

            val arr = JSONArray(raw)

            for (i in 0 until arr.length()) {

                val o =
                    arr.getJSONObject(i)

                list.add(

                    PlaylistItem(

                        name =
                            o.optString("name"),

                        url =
                            o.optString("url"),

                        isActive =
                            o.optBoolean("active", false)
                    )
                )
            }

            list

        }.getOrElse {

            prefs.edit()
                .putString(KEY_LIST, "[]")
                .apply()

            emptyList()
        }
    }

    private fun savePlaylists(items: List<PlaylistItem>) {

        // Writes the same three keys that loadPlaylists reads, so a save followed by a load
        // returns equal items.
        val arr = JSONArray()

        items.forEach {

            val o = JSONObject()

            o.put("name", it.name)
            o.put("url", it.url)
            o.put("active", it.isActive)

            arr.put(o)
        }

        prefs.edit()
            .putString(KEY_LIST, arr.toString())
            .apply()
    }

    // ================= OPEN =================

    private fun openUrl(rawUrl: String) {

        val url =
            if (
                rawUrl.startsWith("http://") ||
                rawUrl.startsWith("https://")
            ) rawUrl
            else "http://$rawUrl"

        // If no app can handle the view intent, startActivity throws and a toast is shown instead
        // of crashing.
        runCatching {

            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )

        }.onFailure {

            toast(getString(R.string.playlist_cannot_open_link))
        }
    }

    private fun openInApp(url: String) {

        runCatching {

            // The player screen receives the URL under the "playlist_url" extra.
            startActivity(
                Intent(
                    this,
                    LiveTVActivity::class.java
                ).putExtra(
                    "playlist_url",
                    url
                )
            )

        }.onFailure {

            toast(getString(R.string.playlist_cannot_open_in_app))
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(
            this,
            msg,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Back closes the screen directly; other keys go to the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Makes sure the active playlist URL stored in prefs shows in this list
     * and is the only one marked active.
     */
    private fun syncServerPlaylistIntoList() {
        // Without a stored active URL there is nothing to reconcile and the list is left as saved.
        val activeUrl = prefs.getString(KEY_ACTIVE_URL, null)?.trim()
        if (activeUrl.isNullOrBlank()) return

        val list = loadPlaylists().toMutableList()

        // If server URL isn't in list, add it so it's visible for editing
        if (list.none { it.url == activeUrl }) {
            // Ensures at least one entry carries the active URL, which the lookup below relies on.
            list.add(
                PlaylistItem(
                    name = "PrideFen Server",
                    url = activeUrl,
                    isActive = true
                )
            )
        }

        // Ensure only one active and that it's the URL stored in prefs: the entry with the stored
        // name when several share the URL, else the first with it
        val activeName = prefs.getString(KEY_ACTIVE_NAME, null)
        // With [A(u), B(u)] and stored name B, B is chosen; if the stored name matches neither, A,
        // the first with URL u, is chosen. first cannot throw because the step above guarantees a
        // match.
        val active = list.firstOrNull { it.url == activeUrl && it.name == activeName } ?: list.first { it.url == activeUrl }
        val normalized = list.map { item ->
            item.copy(isActive = item === active)
        }

        savePlaylists(normalized)
        // Writes back the chosen entry's name, so the active keys and the list's active entry end
        // up naming the same playlist.
        saveActiveToPrefs(active.name, activeUrl)
    }
}
