/*
 * Lets the user pick the app's language from a list of views and then leaves for one of two
 * dashboards. Each view is bound to one language code. A tap runs changeLocale, which sets the
 * process default locale, updates the base context's resources and stores the code under "Lang" in
 * the "trans" preferences. onCreate reads that code back through loadLocale before inflating the
 * layout. The "a_or_b" intent extra is kept in a field and picks the destination for both the taps
 * and the back button: "a" goes to Activity_Dashboard, and any other value goes to
 * Activity_CallDashboard.
 */
package com.dalnotix.random.video.chat.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dalnotix.random.video.chat.R
import java.util.Locale

class LanguageTwo : AppCompatActivity() {

    /**
     * Routing flag from the launching intent. Only the exact string "a" selects
     * Activity_Dashboard, so a missing extra, stored as "", sends every exit to
     * Activity_CallDashboard.
     */
    private var a_or_b: String = ""
    /**
     * The English entry is an ImageView while the rest are TextViews. findViewById takes its type
     * from these fields, so the layout's view for each id must match or the cast fails.
     */
    private var english: ImageView? = null
    private var hindi: TextView? = null
    private var arabic: TextView? = null
    private var indonesian: TextView? = null
    private var french: TextView? = null
    private var spanish: TextView? = null
    private var german: TextView? = null
    private var portugues: TextView? = null
    private var urdu: TextView? = null
    private var turkish: TextView? = null
    private var bengali: TextView? = null
    private var filipino: TextView? = null
    private var japanese: TextView? = null
    private var russian: TextView? = null

    /**
     * Starts the given intent from the given activity and does nothing when it is null. Every call
     * in this class passes a freshly built, non-null intent.
     */
    fun startActivitySafely(activity: LanguageTwo, intent: Intent?) {
        if (intent == null) return
        activity.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reapplies the language saved under "Lang" in the "trans" preferences before the layout
        // is inflated, so this screen starts in the last chosen language.
        loadLocale()
        setContentView(R.layout.language_two)

        // The extra is read only once, here. The click handlers and onBackPressed all use this
        // field rather than the intent.
        a_or_b = intent.getStringExtra("a_or_b") ?: ""
        // Each lookup is unwrapped with !! below, so an id missing from R.layout.language_two
        // throws a NullPointerException when the listeners are attached.
        english = findViewById(R.id.english)
        hindi = findViewById(R.id.hindi)
        arabic = findViewById(R.id.arabic)
        indonesian = findViewById(R.id.indonesian)
        french = findViewById(R.id.french)
        spanish = findViewById(R.id.spanish)
        german = findViewById(R.id.german)
        portugues = findViewById(R.id.portugues)
        urdu = findViewById(R.id.urdu)
        turkish = findViewById(R.id.turkish)
        bengali = findViewById(R.id.bengali)
        filipino = findViewById(R.id.filipino)
        japanese = findViewById(R.id.japanese)
        russian = findViewById(R.id.russian)

        // All fourteen handlers follow this pattern and differ only in the code and the toast
        // text. The code is saved before recreate(), so the preference already holds it when any
        // new instance runs loadLocale. Then the dashboard named by a_or_b is started and this
        // screen is finished.
        english!!.setOnClickListener {
            changeLocale("en")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            // The toast text is the language's own name written out rather than a string resource,
            // so it reads the same whatever locale is active.
            Toast.makeText(this, "English", Toast.LENGTH_SHORT).show()
        }

        hindi!!.setOnClickListener {
            changeLocale("hi")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "हिंदी", Toast.LENGTH_SHORT).show()
        }

        arabic!!.setOnClickListener {
            changeLocale("ar")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "عربي", Toast.LENGTH_SHORT).show()
        }

        indonesian!!.setOnClickListener {
            changeLocale("in")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Indonesia", Toast.LENGTH_SHORT).show()
        }

        french!!.setOnClickListener {
            changeLocale("fr")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Français", Toast.LENGTH_SHORT).show()
        }

        spanish!!.setOnClickListener {
            changeLocale("es")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Española", Toast.LENGTH_SHORT).show()
        }

        german!!.setOnClickListener {
            changeLocale("de")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Deutsch", Toast.LENGTH_SHORT).show()
        }

        portugues!!.setOnClickListener {
            changeLocale("pt")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "português", Toast.LENGTH_SHORT).show()
        }

        urdu!!.setOnClickListener {
            changeLocale("ur")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "اردو", Toast.LENGTH_SHORT).show()
        }

        turkish!!.setOnClickListener {
            changeLocale("tr")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Türkçe", Toast.LENGTH_SHORT).show()
        }

        bengali!!.setOnClickListener {
            changeLocale("bn")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "বাংলা", Toast.LENGTH_SHORT).show()
        }

        filipino!!.setOnClickListener {
            // A three-letter code is passed through unchanged. Locale accepts it, and this same
            // string is what gets saved and later rebuilt by loadLocale.
            changeLocale("fil")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Filipino", Toast.LENGTH_SHORT).show()
        }

        japanese!!.setOnClickListener {
            changeLocale("ja")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "日本", Toast.LENGTH_SHORT).show()
        }

        russian!!.setOnClickListener {
            changeLocale("ru")
            recreate()
            if (a_or_b == "a") {
                startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
                finish()
            } else {
                startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
                finish()
            }
            Toast.makeText(this, "Русский", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Applies a language code in three places at once: as the JVM default Locale, as the locale of
     * the base context's resources, and as the "Lang" value in the "trans" preferences. For
     * example, changeLocale("de") makes Locale.getDefault() German, and later reads of "Lang"
     * return "de".
     */
    private fun changeLocale(lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        // A fresh Configuration carries only the locale set below. That is what gets handed to
        // updateConfiguration along with the current display metrics.
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        // apply() writes to disk in the background but updates the in-memory preferences at once.
        // A read straight after, as in loadLocale on the recreated screen, already sees the new
        // code.
        val editor = getSharedPreferences("trans", MODE_PRIVATE).edit()
        editor.putString("Lang", lang)
        editor.apply()
    }

    /**
     * Called from onCreate before setContentView. A stored code goes through changeLocale, which
     * also writes the same code back to the preferences.
     */
    fun loadLocale() {
        val language = getSharedPreferences("trans", MODE_PRIVATE).getString("Lang", "")
        // Nothing saved yet gives "", which keeps the device's language.
        if (!language.isNullOrEmpty()) {
            changeLocale(language)
        }
    }

    /**
     * Does not call super, so the back key never just pops this screen. It always starts the
     * dashboard chosen by a_or_b and finishes, like a language tap but without changing the
     * language.
     */
    override fun onBackPressed() {
        if (a_or_b == "a") {
            startActivitySafely(this, Intent(this, Activity_Dashboard::class.java))
            finish()
        } else {
            startActivitySafely(this, Intent(this, Activity_CallDashboard::class.java))
            finish()
        }
    }
}
