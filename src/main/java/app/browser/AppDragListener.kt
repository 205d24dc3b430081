/*
 * Reacts to drag events over one app tile, and kind picks the screen. With kind 0 the host is
 * treated as MainActivity; with any other kind it is treated as MoreAppsActivity and its grid.
 * Both paths read the dragged app id from the event's local state and classify where the pointer
 * sits on the tile. They store the target id and zone in the host's dragIndex and mode fields, so
 * repeated location events animate only when something changed. On drop, the zone picks either a
 * folder callback or an order mover handed to refreshOrder. When a drag ends without success, the
 * host's drag state is reset.
 */
package app.browser

import android.os.Build
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.xapp.XAppItem as AppItem
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity

/**
 * layout is the tile container searched for the tagged hint views; icon is the view that gets
 * scaled, shifted and used for haptic feedback.
 */
class AppDragListener(
    val host: androidx.appcompat.app.AppCompatActivity,
    val app: AppItem,
    val layout: LinearLayout,
    val icon: ImageView,
    val kind: Int
) : View.OnDragListener {

    @Suppress("CyclomaticComplexMethod", "LongMethod", "DuplicatedCode")
    override fun onDrag(view: View, event: DragEvent): Boolean {
        val layout = layout
        val icon = icon
        val host = host
        val app = app
        when (kind) {
            0 -> {
                val targetId = app.id
                val activity = host as MainActivity
                // Drags whose local state is not an Int are refused by returning false. Ids of
                // zero or less are refused as well, so only positive app ids take part.
                val dragId = event.localState as? Int ?: return false
                if (dragId <= 0) return false
                when (event.action) {
                    DragEvent.ACTION_DRAG_ENTERED,
                    DragEvent.ACTION_DRAG_LOCATION -> {
                        // Hovering a tile over itself changes no state and plays no animation.
                        if (dragId != targetId) {
                            val next = MainActivity.dropZoneFor(layout, event)
                            // Example: moving from one zone to another within the same tile keeps
                            // dragIndex equal but changes dropPosition, so changed is true and the
                            // indicator re-animates. A second location event in the same zone
                            // leaves both equal and skips the work.
                            val changed = activity.dragIndex != targetId || activity.dropPosition != next
                            activity.dragIndex = targetId
                            activity.dropPosition = next
                            if (changed) {
                                activity.animateTilesExcept(targetId)
                                activity.animateDropIndicator(layout, icon, next, true)
                            }
                        }
                    }
                    DragEvent.ACTION_DROP -> {
                        // The zone is recomputed from the drop coordinates rather than read from
                        // dropPosition, because dropPosition is cleared on the next two lines
                        // before the action runs.
                        val dropZone = MainActivity.dropZoneFor(layout, event)
                        activity.dragIndex = -1
                        activity.dropPosition = DragAction.NONE
                        if (dragId != targetId) {
                            // Drop zones by ordinal: 0 none, 1 onto the ring, 2 and 3 insert on either side
                            when (dropZone.ordinal) {
                                0 -> activity.resetDragState()
                                1 -> {
                                    val ring = layout.findViewWithTag<View>("ring")
                                    ring?.visibility = View.VISIBLE
                                    ring?.alpha = 1f
                                    // The ring is forced fully visible and the icon grows to 110%
                                    // over 90 ms. FolderDropCallback runs only when that animation
                                    // ends; its last argument is 0 here and 1 in the more-apps
                                    // path.
                                    icon.animate().scaleX(1.1f).scaleY(1.1f).setDuration(90).withEndAction(
                                        FolderDropCallback(activity, dragId, targetId, 0)
                                    ).start()
                                }
                                // Zones 2 and 3 reorder through refreshOrder, with the dragged id
                                // as the only entry in the set. The mover's last argument is 0 for
                                // zone 2 and 1 for zone 3.
                                2 ->
                                    activity.refreshOrder(setOf(dragId), HomeOrderMover(activity, dragId, targetId, 0))
                                3 ->
                                    activity.refreshOrder(setOf(dragId), HomeOrderMover(activity, dragId, targetId, 1))
                            }
                        } else {
                            // Dropping a tile on itself only resets state and returns early, which
                            // skips the haptic confirmation below.
                            activity.resetDragState()
                            return true
                        }
                        // CONFIRM feedback exists only from API 30 (R); older releases fall back
                        // to CONTEXT_CLICK.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            icon.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                        } else {
                            icon.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                        }
                    }
                    DragEvent.ACTION_DRAG_EXITED -> {
                        // State is cleared only while this tile still owns it. If another tile's
                        // enter event has already claimed dragIndex, this later exit does not wipe
                        // the newer target.
                        if (activity.dragIndex == targetId) {
                            activity.dragIndex = -1
                            activity.dropPosition = DragAction.NONE
                        }
                        // The icon slides back to zero offset and the drop indicator is cleared
                        // whether or not this tile owned the state.
                        icon.animate().translationX(0f).setDuration(90).start()
                        MainActivity.clearDropIndicator(layout, true)
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        // event.result is false when the drop was not accepted; only then is the
                        // whole drag state reset here.
                        if (!event.result) activity.resetDragState()
                    }
                }
                // Returning true for every action, DRAG_STARTED included, keeps this view
                // receiving the rest of the drag's events.
                return true
            }
        }
        // More apps grid
        val activity = host as MoreAppsActivity
        val dragId = event.localState as? Int ?: return false
        if (dragId <= 0) return false
        val targetId = app.id
        when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED,
            DragEvent.ACTION_DRAG_LOCATION -> {
                if (dragId != targetId) {
                    // Here the mode comes from the activity's own dropMode and is stored in
                    // dragMode rather than dropPosition.
                    val newMode = activity.dropMode(layout, event)
                    val modeChanged = activity.dragIndex != targetId || activity.dragMode != newMode
                    activity.dragIndex = targetId
                    activity.dragMode = newMode
                    if (modeChanged) {
                        val grid = activity.binding.moreAppsGrid
                        // When the target or mode changed, hints are cleared on every other grid
                        // child whose tag is an Int; children without an Int tag are skipped.
                        for (i in 0 until grid.childCount) {
                            (grid.getChildAt(i) as? ViewGroup)?.let { v ->
                                val tid = v.tag as? Int ?: return@let
                                if (tid != targetId) {
                                    activity.clearDragHints(v, true)
                                }
                            }
                        }
                        val ring = layout.findViewWithTag<View>("ring")
                        val insL = layout.findViewWithTag<View>("insertLeft")
                        val insR = layout.findViewWithTag<View>("insertRight")
                        // Any running icon animation is cancelled so the new mode's scale, alpha
                        // and translation start from where the icon currently is.
                        icon.animate().cancel()
                        // Mode 1 shows the ring and enlarges the icon to 106%. Modes 2 and 3 show
                        // the left or right insert marker, set the icon's alpha to 0.92 and shift
                        // it 4 dp right or left respectively.
                        when (newMode.ordinal) {
                            0 -> {
                                activity.clearDragHints(layout, true)
                            }
                            1 -> {
                                insL?.visibility = View.INVISIBLE
                                insR?.visibility = View.INVISIBLE
                                ring?.visibility = View.VISIBLE
                                ring?.animate()?.alpha(1f)?.scaleX(1f)?.scaleY(1f)
                                    ?.setDuration(120)?.start()
                                icon.animate().scaleX(1.06f).scaleY(1.06f)
                                    .alpha(1f).translationX(0f).setDuration(120).start()
                            }
                            2 -> {
                                ring?.visibility = View.INVISIBLE
                                insR?.visibility = View.INVISIBLE
                                insL?.visibility = View.VISIBLE
                                insL?.animate()?.alpha(1f)?.setDuration(100)?.start()
                                icon.animate().scaleX(1f).scaleY(1f).alpha(0.92f)
                                    .translationX(activity.dpToPx(4).toFloat())
                                    .setDuration(100).start()
                            }
                            3 -> {
                                ring?.visibility = View.INVISIBLE
                                insL?.visibility = View.INVISIBLE
                                insR?.visibility = View.VISIBLE
                                insR?.animate()?.alpha(1f)?.setDuration(100)?.start()
                                icon.animate().scaleX(1f).scaleY(1f).alpha(0.92f)
                                    .translationX(-activity.dpToPx(4).toFloat())
                                    .setDuration(100).start()
                            }
                        }
                        // The tick plays only when the target or mode changed, not on every
                        // location event.
                        icon.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }
                }
            }
            DragEvent.ACTION_DROP -> {
                // Drop handling mirrors the home path, but uses AppOrderMover and passes 1 as the
                // folder callback's last argument.
                val targetMode = activity.dropMode(layout, event)
                activity.dragIndex = -1
                activity.dragMode = DragAction.NONE
                if (dragId != targetId) {
                    when (targetMode.ordinal) {
                        0 -> activity.resetDragState()
                        1 -> {
                            val ring = layout.findViewWithTag<View>("ring")
                            ring?.visibility = View.VISIBLE
                            ring?.alpha = 1f
                            icon.animate().scaleX(1.1f).scaleY(1.1f).setDuration(90).withEndAction(
                                FolderDropCallback(activity, dragId, targetId, 1)
                            ).start()
                        }
                        2 ->
                            activity.refreshOrder(setOf(dragId), AppOrderMover(activity, dragId, targetId, 0))
                        3 ->
                            activity.refreshOrder(setOf(dragId), AppOrderMover(activity, dragId, targetId, 1))
                    }
                } else {
                    activity.resetDragState()
                    return true
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    icon.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                } else {
                    icon.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                }
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                if (activity.dragIndex == targetId) {
                    activity.dragIndex = -1
                    activity.dragMode = DragAction.NONE
                }
                // Exit here uses an 80 ms reset and clearDragHints instead of the home screen's
                // drop indicator.
                icon.animate().translationX(0f).setDuration(80).start()
                activity.clearDragHints(layout, true)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                if (!event.result) activity.resetDragState()
            }
        }
        return true
    }
}
