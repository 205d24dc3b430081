package wxapp.w.app1

import androidx.appcompat.app.AlertDialog
import app.language.LanguageManager
import app.sync.BrowsePrefs
import app.xapp.SearchEngines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Settings: language, search engine, user agent, and feedback sent to the stub server. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    // The language is kept by a Kotlin object across tests; each starts in English, whose texts are the fallbacks.
    @Before
    fun english() = LanguageManager.setLocale(RuntimeEnvironment.getApplication(), "en", null)

    @Test
    fun choosingAnotherLanguageChangesSettingsTexts() {
        TestBackend.start()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("Language", activity.binding.languageSectionTitle.text.toString())
        activity.binding.changeLanguageBtn.performClick()
        pick(LanguageManager.listLanguages(activity).indexOfFirst { it.first == "es" })
        // The Spanish pack is served by the stub server.
        waitFor { activity.binding.languageSectionTitle.text.toString() == "Idioma" }
        assertEquals("Español", activity.binding.currentLanguageText.text.toString())
        // The next choice is announced in the language now in place.
        activity.binding.changeLanguageBtn.performClick()
        pick(LanguageManager.listLanguages(activity).indexOfFirst { it.first == "en" })
        assertEquals("Actualizando idioma…", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chosenEngineIsWhatTheOmniboxSearches() {
        val settings = Robolectric.buildActivity(BrowseSettingsActivity::class.java).setup().get()
        settings.binding.searchEngineRow.performClick()
        pick((listOf("") + SearchEngines.engines.keys).indexOf("duckduckgo"))
        assertEquals("DuckDuckGo", settings.binding.searchEngineValue.text.toString())

        // The omnibox and the home card search through normalizeUrl; loading the result would reach
        // an outside site, which the tests never do.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("https://duckduckgo.com/?q=red+fox", main.normalizeUrl("red fox"))
    }

    @Test
    fun chosenUserAgentReachesOpenAndNewTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings = Robolectric.buildActivity(BrowseSettingsActivity::class.java).setup().get()
        settings.binding.browserUaRow.performClick()
        pick(BrowsePrefs.UA_PROFILES.indexOf("desktop"))
        val agent = BrowsePrefs.getUaUserAgent("desktop")
        // Back on the browser, the open tab takes the new agent, and so does a new one.
        main.pause().resume()
        assertEquals(agent, main.get().currentTab()!!.session.settings.userAgentOverride)
        MainActivity.resetHomeSearch(main.get())
        assertEquals(agent, main.get().currentTab()!!.session.settings.userAgentOverride)
    }

    @Test
    fun feedbackIsStoredByTheServerAndBlankIsRefused() {
        val server = TestBackend.start()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 1.0.0", about.binding.aboutVersion.text.toString())
        about.binding.aboutFeedbackBtn.performClick()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        val before = server.records("feedback").size

        activity.binding.feedbackSubmitBtn.performClick()
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        val text = "Tabs vanish " + System.nanoTime()
        activity.binding.feedbackContentInput.setText(text)
        activity.binding.feedbackSubmitBtn.performClick()
        waitFor { activity.isFinishing }
        assertEquals(before + 1, server.records("feedback").size)
        assertTrue(server.records("feedback").any { it["content"] == text })
    }

    /** Taps the row at index in the list dialog on screen. */
    private fun pick(index: Int) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        ShadowLooper.idleMainLooper()
    }
}
