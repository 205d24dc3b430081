package wxapp.w.app1

import android.content.Intent
import android.view.View
import app.base.TaskDispatcher
import app.language.LanguageManager
import app.xapp.AppCatalog
import app.xapp.ConfigBootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.ServerSocket

/** The start job: the launcher's bootstrap, online and offline, and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** Launches the launcher as the system does and waits until it opens the next screen. */
    private fun start(): Pair<WelcomeActivity, Intent?> {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        var next: Intent? = null
        for (i in 0 until 300) {
            ShadowLooper.idleMainLooper()
            next = shadowOf(welcome).nextStartedActivity
            if (next != null) break
            Thread.sleep(50)
        }
        return welcome to next
    }

    @Test
    fun startOnlineReachesReadyOpensBrowserAndDropsInactiveApps() {
        TestBackend.start()
        AppCatalog.apps = emptyList()
        val (welcome, next) = start()
        assertEquals("Ready", welcome.binding.welcomeStatus.text.toString())
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity::class.java, next).setup().get().binding.offlineTip.visibility)
        // The served catalog has id 6 with is_active false; the app keeps the others only.
        val names = AppCatalog.apps.associate { it.id to it.name }
        assertEquals("News", names[1])
        assertFalse(names.containsKey(6))
    }

    @Test
    fun startOfflineShowsOfflineAndStillOpensBrowser() {
        val saved = System.getProperty("api.hosts")
        // A port that was free a moment ago: nothing answers there.
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty("api.hosts", "http://127.0.0.1:$closed")
        ConfigBootstrap.preferredBase = null
        try {
            val (welcome, next) = start()
            assertEquals("Offline mode", welcome.binding.welcomeStatus.text.toString())
            assertEquals(MainActivity::class.java.name, next?.component?.className)
            assertEquals(View.VISIBLE, Robolectric.buildActivity(MainActivity::class.java, next).setup().get().binding.offlineTip.visibility)
        } finally {
            System.setProperty("api.hosts", saved)
        }
    }

    /** Runs the language refresh as the bootstrap does and returns whether it applied a pack. */
    private fun refreshLanguage(localVersion: Int): Boolean {
        val context = RuntimeEnvironment.getApplication()
        File(context.filesDir, "lang_en.json").writeText(
            """{"locale":"en","version":$localVersion,"strings":{"home":"Local home"}}""")
        LanguageManager.restoreLocale(context)
        var updated: Boolean? = null
        LanguageManager.executor.execute(TaskDispatcher(context, { u: Boolean -> updated = u }, 9))
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (updated != null) break
            Thread.sleep(50)
        }
        assertNotNull(updated)
        return updated!!
    }

    @Test
    fun languagePackReplacedOnlyByHigherServerVersion() {
        TestBackend.start()
        // The server's English pack is version 1.
        assertTrue(refreshLanguage(0))
        assertEquals("Home", LanguageManager.translate("home", "?"))
        assertEquals(1, LanguageManager.getPackVersion(RuntimeEnvironment.getApplication(), "en"))

        assertFalse(refreshLanguage(1))
        assertEquals("Local home", LanguageManager.translate("home", "?"))
    }
}
