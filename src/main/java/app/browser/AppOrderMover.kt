/*
 * Reorders a list of app ids after one app is dropped onto another, then saves the result through
 * AppStorage. The object holds the two ids and a mode, and it is invoked once with the current
 * order. Mode 0 puts the source just before the target, mode 1 puts it just after, and any other
 * mode swaps the two. Both ids must be positive and different, or nothing is saved.
 */
package app.browser

import app.data.AppHelpers
import app.xapp.AppStorage
import wxapp.w.app1.MoreAppsActivity

class AppOrderMover(
    val activity: MoreAppsActivity,
    val sourceId: Int,
    val targetId: Int,
    val mode: Int,
) : (List<Int>) -> Unit {
    override fun invoke(orderedIds: List<Int>) {
        when (mode) {
            0 -> {
                if (sourceId <= 0 || targetId <= 0 || sourceId == targetId) return
                val reorderedIds = AppHelpers.positiveValues(orderedIds)
                if (!reorderedIds.contains(targetId)) return
                // If the source is missing from the list, it is appended first. Its index then
                // lies after the target, so no minus-one shift is applied.
                if (!reorderedIds.contains(sourceId)) reorderedIds.add(sourceId)
                val sourceIndex = reorderedIds.indexOf(sourceId)
                val targetIndex = reorderedIds.indexOf(targetId)
                if (sourceIndex < 0 || targetIndex < 0) return
                reorderedIds.removeAt(sourceIndex)
                // Removing the source shifts every later item left by one, which is why one is
                // subtracted here. Example: [1,2,3,4] with source 1 and target 3 gives indices 0
                // and 2. The list becomes [2,3,4], and inserting at 1 gives [2,1,3,4].
                val insertIndex = if (sourceIndex < targetIndex) targetIndex - 1 else targetIndex
                reorderedIds.add(insertIndex.coerceIn(0, reorderedIds.size), sourceId)
                AppStorage.saveAppOrder(activity, reorderedIds)
                AppStorage.saveAppPosition(activity, sourceId, reorderedIds.indexOf(sourceId))
            }
            1 -> {
                if (sourceId <= 0 || targetId <= 0 || sourceId == targetId) return
                val reorderedIds = AppHelpers.positiveValues(orderedIds)
                if (!reorderedIds.contains(targetId)) return
                if (!reorderedIds.contains(sourceId)) reorderedIds.add(sourceId)
                val sourceIndex = reorderedIds.indexOf(sourceId)
                val targetIndex = reorderedIds.indexOf(targetId)
                if (sourceIndex < 0 || targetIndex < 0) return
                reorderedIds.removeAt(sourceIndex)
                val adjustedTargetIndex = if (sourceIndex < targetIndex) targetIndex - 1 else targetIndex
                // This works like mode 0 but inserts one slot further on, so the example above
                // gives [2,3,1,4].
                reorderedIds.add((adjustedTargetIndex + 1).coerceIn(0, reorderedIds.size), sourceId)
                AppStorage.saveAppOrder(activity, reorderedIds)
                AppStorage.saveAppPosition(activity, sourceId, reorderedIds.indexOf(sourceId))
            }
            else -> {
                if (sourceId <= 0 || targetId <= 0 || sourceId == targetId) return
                val reorderedIds = AppHelpers.positiveValues(orderedIds)
                val sourceIndex = reorderedIds.indexOf(sourceId)
                val targetIndex = reorderedIds.indexOf(targetId)
                if (sourceIndex < 0 || targetIndex < 0) return
                // A swap needs both ids to be present already, and this branch saves no separate
                // position for the source.
                reorderedIds[sourceIndex] = targetId
                reorderedIds[targetIndex] = sourceId
                AppStorage.saveAppOrder(activity, reorderedIds)
            }
        }
    }
}
