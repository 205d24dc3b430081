package app.browser

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.language.LanguageManager
import app.sync.BrowsePrefs
import app.xapp.SearchEngines
import wxapp.w.app1.BrowseSettingsActivity

/**
 * Kind 0 is the back button, kind 1 the search engine row and kind 2 the browser UA row. Each row
 * opens a single-choice list whose choice OptionClickListener (mode 0 or 1) stores.
 */
class BrowseSettingsClickListener(
    val activity: BrowseSettingsActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                // "" stands for following the language; the label names the engine it picks now.
                val codes = arrayListOf("")
                codes.addAll(SearchEngines.engines.keys)
                val auto = SearchEngines.displayName(SearchEngines.pickEngine(LanguageManager.locale))
                val labels = codes.map { code ->
                    if (code.isBlank()) {
                        LanguageManager.translate("search_engine_auto", "Follow language (%s)").replace("%s", auto)
                    } else {
                        SearchEngines.displayName(code)
                    }
                }.toTypedArray()
                AlertDialog.Builder(activity)
                    .setTitle(LanguageManager.translate("search_engine", "Search engine"))
                    .setSingleChoiceItems(labels, codes.indexOf(BrowsePrefs.getSearchEngine(activity)),
                        OptionClickListener(activity, codes, 0))
                    .show()
            }
            else -> {
                val profiles = ArrayList(BrowsePrefs.UA_PROFILES)
                val labels = profiles.map { BrowsePrefs.getUaProfileLabel(it) }.toTypedArray()
                AlertDialog.Builder(activity)
                    .setTitle(LanguageManager.translate("browser_ua", "Browser UA"))
                    .setSingleChoiceItems(labels, profiles.indexOf(BrowsePrefs.getUaProfile(activity)),
                        OptionClickListener(activity, profiles, 1))
                    .show()
            }
        }
    }
}
