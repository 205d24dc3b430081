package app.browser

import androidx.appcompat.app.AppCompatActivity
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity

/**
 * Runs when the icon's grow animation after a drop on a tile's ring ends: the two apps change
 * places. Kind 0 is the home grid of MainActivity, any other kind the grid of MoreAppsActivity.
 */
class FolderDropCallback(
    private val host: AppCompatActivity,
    private val sourceId: Int,
    private val targetId: Int,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Mode 2 of both movers swaps the two ids.
            0 -> {
                val activity = host as MainActivity
                activity.refreshOrder(setOf(sourceId), HomeOrderMover(activity, sourceId, targetId, 2))
            }
            else -> {
                val activity = host as MoreAppsActivity
                activity.refreshOrder(setOf(sourceId), AppOrderMover(activity, sourceId, targetId, 2))
            }
        }
    }
}
