/*
 * Handles drags over a shortcut container, treating the whole container as one target meaning
 * insert-before with no target tile (-1). Hovering updates the activity's shared drag fields and
 * redraws the indicator. A drop clears those fields and reorders through refreshOrder with
 * MoveAppToEndAction.
 */
package app.browser

import android.os.Build
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.LinearLayout
import wxapp.w.app1.MainActivity

class ShortcutDragListener(
    val activity: MainActivity,
    val container: LinearLayout
) : View.OnDragListener {
    override fun onDrag(view: View, event: DragEvent): Boolean {
        val activity = activity
        val dragIndex = event.localState as? Int ?: return false
        if (dragIndex <= 0) return false
        val container = container
        // If the container holds no icon, the listener returns false and ignores the drag.
        val icon = MainActivity.findIconView(container) ?: return false
        when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED,
            DragEvent.ACTION_DRAG_LOCATION -> {
                // This is true whenever the stored state is not already (-1, INSERT_BEFORE). The
                // first hover therefore animates, while repeated location events over the
                // container do nothing.
                val hadTile = activity.dragIndex != -1 || activity.dropPosition != DragAction.INSERT_BEFORE
                activity.dragIndex = -1
                activity.dropPosition = DragAction.INSERT_BEFORE
                if (hadTile) {
                    activity.animateTilesExcept(-1)
                    activity.animateDropIndicator(container, icon, DragAction.INSERT_BEFORE, true)
                }
                return true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                // Only dropPosition is reset here; dragIndex is left unchanged.
                activity.dropPosition = DragAction.NONE
                MainActivity.clearDropIndicator(container, true)
                return true
            }
            DragEvent.ACTION_DROP -> {
                activity.dragIndex = -1
                activity.dropPosition = DragAction.NONE
                activity.refreshOrder(setOf(dragIndex), MoveAppToEndAction(activity, dragIndex))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    icon.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                } else {
                    icon.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                }
                return true
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // A drag that ends without success resets state; returning true for every other
                // action keeps the view in the drag.
                if (!event.result) activity.resetDragState()
                return true
            }
            else -> return true
        }
    }
}
