/*
 * Reorders home-screen app ids by moving sourceId before or after targetId, or by swapping the
 * two, then saves the result through AppHelpers.saveHomeOrder.
 */
package app.browser

import app.data.AppHelpers
import wxapp.w.app1.MainActivity

class HomeOrderMover(
    private val activity:    MainActivity,
    private val sourceId:    Int,
    private val targetId:    Int,
    private val mode:        Int          // 0=before, 1=after, any other value=swap
) : Function1<List<Int>, Unit> {
    override fun invoke(ids: List<Int>) {
        // Non-positive ids or moving an app onto itself change nothing and save nothing.
        if (sourceId <= 0 || targetId <= 0 || sourceId == targetId) return
        // The order is edited as a new ArrayList copy of what positiveValues returns.
        val order = ArrayList(AppHelpers.positiveValues(ids))
        if (mode != 0 && mode != 1) {
            // swap: exchange the two entries in place
            val srcIdx = order.indexOf(sourceId)
            val tgtIdx = order.indexOf(targetId)
            // A swap needs both ids to be present; otherwise nothing is saved.
            if (srcIdx < 0 || tgtIdx < 0) return
            order[srcIdx] = targetId
            order[tgtIdx] = sourceId
            AppHelpers.saveHomeOrder(activity, order)
            return
        }
        if (!order.contains(targetId)) return
        // A missing source is appended first, so it can then be moved next to the target.
        if (!order.contains(sourceId)) order.add(sourceId)
        val srcIdx = order.indexOf(sourceId)
        val tgtIdx = order.indexOf(targetId)
        if (srcIdx < 0 || tgtIdx < 0) return
        order.removeAt(srcIdx)
        when (mode) {
            // Removing the source shifts later entries left, hence tgtIdx - 1 when the source came
            // first: for [1,2,3], moving 1 before 3 gives srcIdx 0 and tgtIdx 2, and inserting at
            // 1 yields [2,1,3].
            0 -> order.add((if (srcIdx < tgtIdx) tgtIdx - 1 else tgtIdx).coerceAtMost(order.size), sourceId)
            1 -> {
                // This uses the same adjustment plus one: for [1,2,3], moving 3 after 1 gives
                // srcIdx 2 and tgtIdx 0, and inserting at 1 yields [1,3,2].
                val after = (if (srcIdx < tgtIdx) tgtIdx - 1 else tgtIdx) + 1
                order.add(after.coerceAtMost(order.size), sourceId)
            }
        }
        AppHelpers.saveHomeOrder(activity, order)
    }
}
