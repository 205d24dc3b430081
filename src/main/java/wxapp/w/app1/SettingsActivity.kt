package wxapp.w.app1

import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.base.TaskDispatcher
import app.browser.OptionClickListener
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivitySettingsBinding

/**
 * General settings: the interface language and the entry to the search and browse settings.
 */
class SettingsActivity : AppCompatActivity() {

    lateinit var binding: ActivitySettingsBinding

    /**
     * Sets every text of the screen in the current language. OptionClickListener also calls this
     * from setLocale's callback, which runs on LanguageManager's executor, so the views are only
     * touched on the UI thread.
     */
    fun applyLocalizedTexts() {
        runOnUiThread {
            binding.settingsTitle.text = LanguageManager.translate("settings", "Settings")
            binding.languageSectionTitle.text = LanguageManager.translate("language", "Language")
            // The current language is shown by its own name, as the language list shows it.
            val current = LanguageManager.listLanguages(this)
                .firstOrNull { it.first == LanguageManager.locale }?.second ?: LanguageManager.locale
            binding.currentLanguageText.text = current
            binding.changeLanguageBtn.text = LanguageManager.translate("change_language", "Change language")
            binding.browseSettingsEntryTitle.text = LanguageManager.translate("browse_settings", "Search & Browse")
            binding.browseSettingsEntryDesc.text =
                LanguageManager.translate("browse_settings_desc", "Search engine and browser UA")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.settingsRoot, InsetsDispatcher(this, 14))

        binding.settingsBackBtn.setOnClickListener { finish() }

        binding.changeLanguageBtn.setOnClickListener {
            val languages = LanguageManager.listLanguages(this)
            val names = languages.map { it.second }.toTypedArray()
            // names follows the order of languages, so the tapped index picks the matching code.
            AlertDialog.Builder(this)
                .setTitle(LanguageManager.translate("language", "Language"))
                .setItems(names) { dialog, which ->
                    OptionClickListener(languages, this, 3).onClick(dialog, which)
                    // setLocale reads only the packs already on the device, so the chosen
                    // language's pack is then fetched from the server (when it is newer) and the
                    // texts are set again once it is applied, as the start does for its language.
                    LanguageManager.executor.execute(TaskDispatcher(this, { _: Boolean -> applyLocalizedTexts() }, 9))
                }
                .show()
        }

        binding.browseSettingsEntry.setOnClickListener {
            startActivity(Intent(this, BrowseSettingsActivity::class.java))
        }

        applyLocalizedTexts()
    }
}
