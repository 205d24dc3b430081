/*
 * Runs one small UI task on a target chosen by taskKind. Kind 0 reports a font retrieval failure
 * with argument as the reason, and kind 2 scrolls the more-apps scroll view to argument, capped at
 * the scrollable range. Kind 3 updates or hides the shell activity's top progress bar, and any
 * other kind does nothing.
 */
package app.drag

import android.view.View
import androidx.core.content.res.ResourcesCompat
import wxapp.w.app1.MoreAppsActivity
import wxapp.w.app1.XAppShellActivity

class UiTaskRunnable(
    val target: Any,
    val argument: Int,
    val taskKind: Int,
) : Runnable {
    override fun run() {
        when (taskKind) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(argument)
            2 -> {
                val a = target as MoreAppsActivity
                // The scroll limit is the first child's height minus the viewport height, so
                // content of 1200 in a viewport of 800 gives 400; with no child the result is
                // negative.
                val maxScroll = (a.binding.moreScroll.getChildAt(0)?.height ?: 0) -
                    a.binding.moreScroll.height
                // Scroll no further than the content allows
                val clamped = if (maxScroll < 0) 0 else maxScroll
                // With a limit of 400, an argument of 600 scrolls to 400; only the upper end is
                // capped.
                a.binding.moreScroll.scrollTo(
                    0,
                    argument.coerceAtMost(clamped),
                )
            }
            3 -> {
                val a = target as XAppShellActivity
                if (a.loadFinished) {
                    a.binding.xappTopProgress.visibility = View.GONE
                } else {
                    a.updateProgress(argument)
                    // At 55 or more the loading view is hidden, while the progress keeps updating
                    // until loading finishes.
                    if (argument >= 55) {
                        a.setLoadingVisible(false)
                    }
                }
            }
        }
    }
}
