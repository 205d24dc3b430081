/*
 * Runs one deferred task chosen by mode, using the target, position and payload fields, whose
 * types and meaning change with the mode. Mode 0 forwards a profile-install result to a callback.
 * Modes 1 and 3 start dragging an app icon and restyle the other cells of the home grid or the
 * more-apps grid. Mode 2 updates the progress bar for the current tab's session, and mode 5
 * delivers an intent-sender failure to an ActivityResultRegistry. Any other mode does nothing.
 */
package app.compat

import android.content.ClipData
import android.content.Intent
import android.content.IntentSender
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultRegistry
import androidx.profileinstaller.ProfileInstaller
import app.browser.DrawableRes
import app.browser.ImageDragShadow
import java.io.Serializable
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity

class TaskRunnable : Runnable {
    @JvmField
    val mode: Int

    /**
     * Holds a result code in mode 0, an app id in modes 1 and 3, a progress percentage in mode 2
     * and a request code in mode 5.
     */
    @JvmField
    val position: Int

    @JvmField
    val target: Any?

    @JvmField
    val payload: Any?

    constructor(position: Int, view: ImageView, activity: androidx.appcompat.app.AppCompatActivity, mode: Int) {
        this.mode = mode
        this.position = position
        this.target = view
        this.payload = activity
    }

    /**
     * This constructor and the next differ only in the order of position and payload, so callers
     * must match the order they intend.
     */
    constructor(target: Any?, position: Int, payload: Any?, mode: Int) {
        this.mode = mode
        this.target = target
        this.position = position
        this.payload = payload
    }

    constructor(target: Any?, payload: Any?, position: Int, mode: Int) {
        this.mode = mode
        this.target = target
        this.payload = payload
        this.position = position
    }

    override fun run() {
        when (mode) {
            0 -> {
                (target as ProfileInstaller.DiagnosticsCallback).onResultReceived(position, payload as Serializable?)
            }

            1 -> {
                // 开始拖动主页图标，并刷新其余图标的放置提示
                val data = ClipData.newPlainText("xapp_id", position.toString())
                val view = target as ImageView
                view.startDragAndDrop(data, ImageDragShadow(view, 0), position, 0)
                val appsGrid: ViewGroup = (payload as MainActivity).binding.appsGrid
                // A cell is skipped if it is not a ViewGroup, its tag is not an Int or it has no
                // icon.
                for (index in 0 until appsGrid.childCount) {
                    val cell = appsGrid.getChildAt(index) as? ViewGroup ?: continue
                    val appId = cell.tag as? Int ?: continue
                    val icon = MainActivity.findIconView(cell) ?: continue
                    val label: TextView? = cell.findViewWithTag("label")
                    MainActivity.setDropHighlight(cell, false)
                    if (appId == position) {
                        icon.alpha = 0.28f
                        icon.scaleX = 1.0f
                        icon.scaleY = 1.0f
                        icon.translationZ = 0.0f
                        icon.setBackgroundResource(DrawableRes.bg_app_icon_drag_ghost)
                        label?.alpha = 0.4f
                    } else if (appId > 0 || appId == -1) {
                        icon.setBackgroundResource(DrawableRes.bg_app_icon)
                        icon.alpha = if (appId == -1) 0.9f else 0.78f
                        icon.scaleX = 0.96f
                        icon.scaleY = 0.96f
                        label?.alpha = 0.8f
                    }
                }
            }

            2 -> {
                // 仅当进度属于当前标签页的会话时才更新进度条
                val activity = target as MainActivity
                val tab = activity.currentTab()
                // Identity compare: with no current tab, the left side is null, so the bar updates
                // only when the payload is also null.
                if (tab?.session === payload as GeckoSession?) {
                    activity.binding.progressBar.progress = position
                    activity.binding.progressBar.visibility =
                        if (position < 1 || position >= 100) View.GONE else View.VISIBLE
                }
            }

            3 -> {
                // 开始拖动“更多应用”中的图标，并刷新其余图标的放置提示
                val data = ClipData.newPlainText("xapp_id", position.toString())
                val view = target as ImageView
                view.startDragAndDrop(data, ImageDragShadow(view, 1), position, 0)
                val moreAppsGrid: ViewGroup = (payload as MoreAppsActivity).binding.moreAppsGrid
                for (index in 0 until moreAppsGrid.childCount) {
                    val cell = moreAppsGrid.getChildAt(index) as? ViewGroup ?: continue
                    val appId = cell.tag as? Int ?: continue
                    // Unlike mode 1, the icon is found by its "icon" tag.
                    val icon = cell.findViewWithTag<View>("icon") as? ImageView ?: continue
                    payload.clearDragHints(cell, false)
                    if (appId == position) {
                        icon.alpha = 0.28f
                        icon.scaleX = 1.0f
                        icon.scaleY = 1.0f
                        icon.setBackgroundResource(DrawableRes.bg_app_icon_drag_ghost)
                        val label: TextView? = cell.findViewWithTag("label")
                        label?.alpha = 0.4f
                    } else if (appId > 0) {
                        icon.setBackgroundResource(DrawableRes.bg_app_icon)
                        icon.alpha = 0.78f
                        icon.scaleX = 0.96f
                        icon.scaleY = 0.96f
                        val label: TextView? = cell.findViewWithTag("label")
                        label?.alpha = 0.8f
                    }
                }
            }

            5 -> {
                val registry = target as ActivityResultRegistry
                val exception = payload as IntentSender.SendIntentException
                // Result code 0 is Activity.RESULT_CANCELED. The exception goes in the intent
                // extra so the contract can return it to the caller, and position serves as the
                // request code.
                registry.dispatchResult(
                    position, 0,
                    Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception),
                )
            }
        }
    }
}
