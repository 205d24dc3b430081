package ui

import android.app.Activity
import android.view.View

/**
 * Click handler of a screen's plain buttons. Kind 3 is the bookmarks screen's back button.
 */
class ActivityClickListener(
    val activity: Activity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> activity.finish()
        }
    }
}
