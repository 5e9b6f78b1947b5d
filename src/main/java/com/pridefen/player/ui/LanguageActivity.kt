/*
 * Shows a screen where the user picks one of sixteen interface languages by touch or by D-pad and
 * Enter keys. The pick is stored as a short code under "app_language" in the "app_settings"
 * preferences, and attachBaseContext reads that same key, so every new instance is wrapped by
 * LanguageHelper before any view is inflated. Picking a code that differs from the stored one
 * saves it, moves the highlight and calls recreate(), which runs attachBaseContext again with the
 * new code. isApplyingLanguage ignores further picks from that recreate call until the next
 * onResume.
 */
package com.pridefen.player.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.pridefen.player.R
import com.pridefen.player.utils.LanguageHelper

class LanguageActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; getSavedLanguage and applyLanguageInPlace read and write it, so
     * neither may run before onCreate has set it.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Each row button pairs with the tick of the same language below; applySelection keeps the
     * selected state and the tick visibility of each pair in step.
     */
    private lateinit var btnEnglish: View
    private lateinit var btnTurkish: View
    private lateinit var btnSpanish: View
    private lateinit var btnArabic: View
    private lateinit var btnChinese: View
    private lateinit var btnHindi: View
    private lateinit var btnFrench: View
    private lateinit var btnGerman: View
    private lateinit var btnJapanese: View
    private lateinit var btnKorean: View
    private lateinit var btnPortuguese: View
    private lateinit var btnFarsi: View
    private lateinit var btnItalian: View
    private lateinit var btnRussian: View
    private lateinit var btnDutch: View
    private lateinit var btnNorwegian: View
    private lateinit var tickEnglish: TextView
    private lateinit var tickTurkish: TextView
    private lateinit var tickSpanish: TextView
    private lateinit var tickArabic: TextView
    private lateinit var tickChinese: TextView
    private lateinit var tickHindi: TextView
    private lateinit var tickFrench: TextView
    private lateinit var tickGerman: TextView
    private lateinit var tickJapanese: TextView
    private lateinit var tickKorean: TextView
    private lateinit var tickPortuguese: TextView
    private lateinit var tickFarsi: TextView
    private lateinit var tickItalian: TextView
    private lateinit var tickRussian: TextView
    private lateinit var tickDutch: TextView
    private lateinit var tickNorwegian: TextView

    /**
     * Language the click handlers treat as active. The "en" start value is replaced by the stored
     * code in onCreate before any listener is attached.
     */
    private var currentLanguage = "en"
    /**
     * Set true just before recreate(); while it is true, clicks and confirm keys are ignored, so a
     * second quick press cannot start another change.
     */
    private var isApplyingLanguage = false

    /**
     * Runs before onCreate, so the prefs field is not set yet; the same preferences file is opened
     * directly, and a missing or null value falls back to "en".
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val savedLanguage = prefs.getString("app_language", "en") ?: "en"
        super.attachBaseContext(LanguageHelper.wrap(newBase, savedLanguage))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called again in onResume, so it is applied both at creation and each time the screen
        // returns to the foreground.
        UiFullscreenHelper.apply(this)
        setContentView(R.layout.activity_language)

        prefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // Read only after prefs is assigned, because getSavedLanguage depends on it.
        currentLanguage = getSavedLanguage()

        btnEnglish = findViewById(R.id.btnEnglish)
        btnTurkish = findViewById(R.id.btnTurkish)
        btnSpanish = findViewById(R.id.btnSpanish)
        btnArabic = findViewById(R.id.btnArabic)
        btnChinese = findViewById(R.id.btnChinese)
        btnHindi = findViewById(R.id.btnHindi)
        btnFrench = findViewById(R.id.btnFrench)
        btnGerman = findViewById(R.id.btnGerman)
        btnJapanese = findViewById(R.id.btnJapanese)
        btnKorean = findViewById(R.id.btnKorean)
        btnPortuguese = findViewById(R.id.btnPortuguese)
        btnFarsi = findViewById(R.id.btnFarsi)
        btnItalian = findViewById(R.id.btnItalian)
        btnRussian = findViewById(R.id.btnRussian)
        btnDutch = findViewById(R.id.btnDutch)
        btnNorwegian = findViewById(R.id.btnNorwegian)
        tickEnglish = findViewById(R.id.tickEnglish)
        tickTurkish = findViewById(R.id.tickTurkish)
        tickSpanish = findViewById(R.id.tickSpanish)
        tickArabic = findViewById(R.id.tickArabic)
        tickChinese = findViewById(R.id.tickChinese)
        tickHindi = findViewById(R.id.tickHindi)
        tickFrench = findViewById(R.id.tickFrench)
        tickGerman = findViewById(R.id.tickGerman)
        tickJapanese = findViewById(R.id.tickJapanese)
        tickKorean = findViewById(R.id.tickKorean)
        tickPortuguese = findViewById(R.id.tickPortuguese)
        tickFarsi = findViewById(R.id.tickFarsi)
        tickItalian = findViewById(R.id.tickItalian)
        tickRussian = findViewById(R.id.tickRussian)
        tickDutch = findViewById(R.id.tickDutch)
        tickNorwegian = findViewById(R.id.tickNorwegian)

        // Both the top back button and system back only finish; a pick is already saved when it is
        // made, so leaving needs no extra step.
        findViewById<View>(R.id.btnBackTop).setOnClickListener { finish() }
        // The safe call skips the title when the layout has no such view; the string resolves
        // through the wrapped context, so it appears in the chosen language.
        findViewById<TextView>(R.id.txtTopTitle)?.text = getString(R.string.select_language)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )

        // Runs before the listeners are attached, so the stored language is highlighted as soon as
        // the screen shows.
        applySelection(currentLanguage)

        setupLanguageButton(btnEnglish, "en")
        setupLanguageButton(btnTurkish, "tr")
        setupLanguageButton(btnSpanish, "es")
        setupLanguageButton(btnArabic, "ar")
        setupLanguageButton(btnChinese, "zh")
        setupLanguageButton(btnHindi, "hi")
        setupLanguageButton(btnFrench, "fr")
        setupLanguageButton(btnGerman, "de")
        setupLanguageButton(btnJapanese, "ja")
        setupLanguageButton(btnKorean, "ko")
        setupLanguageButton(btnPortuguese, "pt")
        setupLanguageButton(btnFarsi, "fa")
        setupLanguageButton(btnItalian, "it")
        setupLanguageButton(btnRussian, "ru")
        setupLanguageButton(btnDutch, "nl")
        setupLanguageButton(btnNorwegian, "no")
        // Posting waits until the views are attached and laid out, so a D-pad user always starts
        // on the English row, whichever language is selected.
        btnEnglish.post { btnEnglish.requestFocus() }
    }

    private fun setupLanguageButton(button: View, lang: String) {
        // Focusable in touch mode as well as by keys, so the rows can hold focus for D-pad
        // navigation and the key listener below.
        button.isFocusable = true
        button.isClickable = true
        button.isFocusableInTouchMode = true
        button.setOnClickListener {
            // Tapping the already active language does nothing.
            if (currentLanguage != lang && !isApplyingLanguage) {
                applyLanguageInPlace(lang)
            }
        }
        // Only ACTION_UP of center, Enter or numpad Enter triggers a change; returning true for it
        // consumes the key-up, so the view's own key handling does not also fire the click
        // listener.
        button.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_ENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
            ) {
                if (currentLanguage != lang && !isApplyingLanguage) {
                    applyLanguageInPlace(lang)
                }
                // True even when the language did not change, so the confirm key is consumed
                // either way.
                true
            } else {
                false
            }
        }
    }

    /**
     * If the pick equals the stored value, only the highlight is refreshed and nothing is saved or
     * recreated.
     */
    private fun applyLanguageInPlace(lang: String) {
        if (lang == getSavedLanguage()) {
            applySelection(lang)
            return
        }

        // Order matters: the guard goes up first, then the preference is written. apply() updates
        // the in-memory preferences at once, so the new instance's attachBaseContext reads the new
        // code after recreate().
        isApplyingLanguage = true
        currentLanguage = lang
        prefs.edit().putString("app_language", lang).apply()
        // Moves the tick to the picked row right away, before recreate() replaces the screen.
        applySelection(lang)
        recreate()
    }

    /**
     * A missing key gives "en"; the elvis covers a null return the same way.
     */
    private fun getSavedLanguage(): String =
        prefs.getString("app_language", "en") ?: "en"

    /**
     * For any of the sixteen known codes exactly one row is selected and one tick shown; for
     * example "fr" selects only btnFrench and shows only tickFrench. An unknown code leaves every
     * row unselected and every tick gone.
     */
    private fun applySelection(lang: String) {
        btnEnglish.isSelected = lang == "en"
        btnTurkish.isSelected = lang == "tr"
        btnSpanish.isSelected = lang == "es"
        btnArabic.isSelected = lang == "ar"
        btnChinese.isSelected = lang == "zh"
        btnHindi.isSelected = lang == "hi"
        btnFrench.isSelected = lang == "fr"
        btnGerman.isSelected = lang == "de"
        btnJapanese.isSelected = lang == "ja"
        btnKorean.isSelected = lang == "ko"
        btnPortuguese.isSelected = lang == "pt"
        btnFarsi.isSelected = lang == "fa"
        btnItalian.isSelected = lang == "it"
        btnRussian.isSelected = lang == "ru"
        btnDutch.isSelected = lang == "nl"
        btnNorwegian.isSelected = lang == "no"

        tickEnglish.visibility = if (lang == "en") View.VISIBLE else View.GONE
        tickTurkish.visibility = if (lang == "tr") View.VISIBLE else View.GONE
        tickSpanish.visibility = if (lang == "es") View.VISIBLE else View.GONE
        tickArabic.visibility = if (lang == "ar") View.VISIBLE else View.GONE
        tickChinese.visibility = if (lang == "zh") View.VISIBLE else View.GONE
        tickHindi.visibility = if (lang == "hi") View.VISIBLE else View.GONE
        tickFrench.visibility = if (lang == "fr") View.VISIBLE else View.GONE
        tickGerman.visibility = if (lang == "de") View.VISIBLE else View.GONE
        tickJapanese.visibility = if (lang == "ja") View.VISIBLE else View.GONE
        tickKorean.visibility = if (lang == "ko") View.VISIBLE else View.GONE
        tickPortuguese.visibility = if (lang == "pt") View.VISIBLE else View.GONE
        tickFarsi.visibility = if (lang == "fa") View.VISIBLE else View.GONE
        tickItalian.visibility = if (lang == "it") View.VISIBLE else View.GONE
        tickRussian.visibility = if (lang == "ru") View.VISIBLE else View.GONE
        tickDutch.visibility = if (lang == "nl") View.VISIBLE else View.GONE
        tickNorwegian.visibility = if (lang == "no") View.VISIBLE else View.GONE

        // Makes each row re-evaluate its state-based drawables after its selected flag changed.
        btnEnglish.refreshDrawableState()
        btnTurkish.refreshDrawableState()
        btnSpanish.refreshDrawableState()
        btnArabic.refreshDrawableState()
        btnChinese.refreshDrawableState()
        btnHindi.refreshDrawableState()
        btnFrench.refreshDrawableState()
        btnGerman.refreshDrawableState()
        btnJapanese.refreshDrawableState()
        btnKorean.refreshDrawableState()
        btnPortuguese.refreshDrawableState()
        btnFarsi.refreshDrawableState()
        btnItalian.refreshDrawableState()
        btnRussian.refreshDrawableState()
        btnDutch.refreshDrawableState()
        btnNorwegian.refreshDrawableState()
    }

    override fun onResume() {
        super.onResume()
        // Clears the guard whenever the activity resumes, so input is accepted again after a
        // recreate or a return from another screen.
        isApplyingLanguage = false
        UiFullscreenHelper.apply(this)
    }
}
