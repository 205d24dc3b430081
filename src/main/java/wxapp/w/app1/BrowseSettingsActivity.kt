/*
 * Settings screen that shows the current search engine and browser UA profile. It hands the back
 * button and each row tap to BrowseSettingsClickListener, each with its own code.
 */
package wxapp.w.app1

import androidx.core.view.ViewCompat
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import app.browser.BrowseSettingsClickListener
import androidx.appcompat.app.AppCompatActivity
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import app.sync.BrowsePrefs
import wxapp.w.app1.databinding.ActivityBrowseSettingsBinding

/**
 * 搜索和浏览设置:搜索引擎 + 浏览器 UA。
 */
class BrowseSettingsActivity : AppCompatActivity() {

    lateinit var binding: ActivityBrowseSettingsBinding

    /**
     * Reads both values fresh from BrowsePrefs; the UA text comes from turning the stored profile
     * into its label. In this file it runs only once, at the end of onCreate, after binding is
     * set.
     */
    fun refreshValues() {
        binding.searchEngineValue.text = BrowsePrefs.getSearchEngineLabel(this)
        binding.browserUaValue.text =
            BrowsePrefs.getUaProfileLabel(BrowsePrefs.getUaProfile(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityBrowseSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.browseSettingsRoot, InsetsDispatcher(this, 5))

        // The back button and the two rows share one listener class, and the second argument tells
        // the three cases apart.
        binding.browseSettingsBackBtn.setOnClickListener(BrowseSettingsClickListener(this, 0))

        binding.searchEngineRow.setOnClickListener(BrowseSettingsClickListener(this, 1))

        binding.browserUaRow.setOnClickListener(BrowseSettingsClickListener(this, 2))

        binding.browseSettingsTitle.text = LanguageManager.translate("browse_settings", "Search & Browse")
        binding.searchEngineLabel.text = LanguageManager.translate("search_engine", "Search engine")
        binding.browserUaLabel.text = LanguageManager.translate("browser_ua", "Browser UA")

        refreshValues()
    }
}
