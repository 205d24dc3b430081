package wxapp.w.app1

import android.content.Context
import android.view.DragEvent
import android.view.View
import android.widget.LinearLayout
import app.xapp.AppCatalog
import app.xapp.HiddenAppStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The home half of MainActivity: the shortcuts grid from the stub server's catalog, drag to reorder, launch. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val base = System.getProperty("api.hosts").split(',')[0].trimEnd('/')
    private lateinit var activity: MainActivity

    // Starts the screen as WelcomeActivity opens it; onResume refreshes the catalog from the server
    // and rebuilds the grid, which the wait lets happen (visible apps for "en": 1, 2, 3).
    private fun start(savedOrder: String? = null, expected: List<Int>) {
        TestBackend.start()
        AppCatalog.apps = emptyList()
        // Another test may have hidden an app in this JVM; the store reloads from this test's files.
        HiddenAppStore.ready = false
        if (savedOrder != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("xapp_home_order", Context.MODE_PRIVATE)
                .edit().putString("home_order_ids", savedOrder).commit()
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("grid $expected") { tiles() == expected && cell(expected[0]).width > 0 }
    }

    private fun tiles(): List<Any?> = (0 until activity.binding.appsGrid.childCount).map { activity.binding.appsGrid.getChildAt(it).tag }

    private fun cell(id: Int): LinearLayout = activity.binding.appsGrid.findViewWithTag(id)

    private fun savedOrder(): String? = activity.getSharedPreferences("xapp_home_order", Context.MODE_PRIVATE)
        .getString("home_order_ids", null)

    // Hands the grid the events the system sends for a drag of one app that is dropped on a tile
    // at a share of its width: start, hover, drop, end. The grid routes each to the tile under the
    // point, whose drag listener acts.
    private fun drop(dragged: Int, onto: Int, share: Float) {
        val target = cell(onto)
        val x = target.left + target.width * share
        val y = target.top + target.height / 2f
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED)) {
            val event = DragEvent.obtain(action, x, y, 0f, 0f, 0, dragged, null, null, null, null, action == DragEvent.ACTION_DRAG_ENDED)
            activity.binding.appsGrid.dispatchDragEvent(event)
        }
        // The ring drop waits for the icon's 90 ms grow animation before it saves; the new grid is laid out.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    @Test
    fun gridShowsVisibleAppsInSavedOrderWithMoreLast() {
        start(savedOrder = "3,1", expected = listOf(3, 1, 2, -1))
        val labels = tiles().map { cell(it as Int).findViewWithTag<android.widget.TextView>("label").text.toString() }
        assertEquals(listOf("Weather", "News", "Notes", "More"), labels)
    }

    @Test
    fun dropBeforeAfterOnATileAndOnMoreSavesThatOrder() {
        start(expected = listOf(1, 2, 3, -1))
        // A long press lifts the icon and starts the drag: the dragged tile turns into a ghost.
        val icon = MainActivity.findIconView(cell(3))!!
        icon.performLongClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(0.28f, icon.alpha, 0.01f)

        drop(3, onto = 1, share = 0.1f)
        assertEquals("3,1,2", savedOrder())
        assertEquals(listOf(3, 1, 2, -1), tiles())
        drop(3, onto = 2, share = 0.9f)
        assertEquals("1,2,3", savedOrder())
        drop(1, onto = 2, share = 0.5f)
        assertEquals("2,1,3", savedOrder())
        assertEquals(listOf(2, 1, 3, -1), tiles())
        drop(2, onto = -1, share = 0.5f)
        assertEquals("1,3,2", savedOrder())
        assertEquals(listOf(1, 3, 2, -1), tiles())
    }

    @Test
    fun iconClickStartsTheShellWithTheAppsExtras() {
        start(expected = listOf(1, 2, 3, -1))
        MainActivity.findIconView(cell(2))!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(XAppShellActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("xapp_id", 0))
        assertEquals("Notes", started.getStringExtra("xapp_name"))
        assertEquals("$base/pages/notes.html", started.getStringExtra("xapp_url"))
        assertEquals("Jot things down; asks for a device marker", started.getStringExtra("xapp_desc"))
        assertEquals("$base/icons/2.png", started.getStringExtra("xapp_icon"))
    }
}
