/*
 * Carries out one action from an app's menu in MoreAppsActivity, chosen by actionType: removing
 * the app from Home or adding it, moving it one place, toggling its pin, or hiding it. Home
 * membership is kept in two id sets in AppStorage. push_ids holds apps added that are not shown by
 * default, and exclude_ids holds default apps that were removed. Each action ends with reloadApps,
 * or with a refreshOrder call, so the list reflects the change.
 */
package app.browser

import android.content.Context
import android.widget.Toast
import app.language.LanguageManager
import app.xapp.AppCatalog
import app.xapp.XAppItem as AppItem
import app.xapp.AppStorage
import app.xapp.HiddenAppStore
import wxapp.w.app1.MoreAppsActivity

class MoreAppsAction(
    private val activity: MoreAppsActivity,
    private val item: AppItem,
    private val actionType: Int
) : () -> Unit {

    override fun invoke() {
        when (actionType) {
            0 -> {
                val id = item.id
                // Only positive ids are stored, but the toast and reload happen for any id.
                if (id > 0) {
                    val pushSet = AppStorage.readIdSet(activity, "push_ids").toMutableSet()
                    pushSet.remove(id)
                    AppStorage.writeIdSet(activity, "push_ids", pushSet)
                    // An app shown on Home by default must be listed in exclude_ids to stay off
                    // it.
                    if (item.showOnHome) {
                        val excludeSet = AppStorage.readIdSet(activity, "exclude_ids").toMutableSet()
                        excludeSet += id
                        AppStorage.writeIdSet(activity, "exclude_ids", excludeSet)
                    }
                }
                Toast.makeText(
                    activity,
                    LanguageManager.translate("removed_from_home", "Removed from Home"),
                    Toast.LENGTH_SHORT
                ).show()
                activity.reloadApps()
                return Unit
            }

            1 -> {
                val visible = AppCatalog.loadVisibleApps(activity)
                // Only positive ids count against the limit of 15. For example, with 15 such apps
                // visible the add is refused and nothing is saved.
                val liveCount = visible.count { e -> e.id > 0 }
                if (liveCount >= 15) {
                    Toast.makeText(
                        activity,
                        LanguageManager.translate("home_full", "Home is full (max 15)"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val id = item.id
                    if (id > 0) {
                        val excludeSet = AppStorage.readIdSet(activity, "exclude_ids").toMutableSet()
                        excludeSet -= id
                        AppStorage.writeIdSet(activity, "exclude_ids", excludeSet)
                        // Default Home apps only need to leave exclude_ids; other apps must also
                        // join push_ids.
                        if (!item.showOnHome) {
                            val pushSet = AppStorage.readIdSet(activity, "push_ids").toMutableSet()
                            pushSet += id
                            AppStorage.writeIdSet(activity, "push_ids", pushSet)
                        }
                    }
                    Toast.makeText(
                        activity,
                        LanguageManager.translate("pushed_to_home", "Added to Home"),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.reloadApps()
                }
                return Unit
            }

            2 -> {
                val targetId = item.id
                val ids = setOf(targetId)
                // Action 2 reorders with MenuSelectCallback type 1, which moves the app by -1.
                // Action 3 below uses type 0 for +1.
                activity.refreshOrder(ids, MenuSelectCallback(activity, item, 1))
                return Unit
            }

            3 -> {
                val targetId = item.id
                val ids = setOf(targetId)
                activity.refreshOrder(ids, MenuSelectCallback(activity, item, 0))
                return Unit
            }

            4 -> {
                val targetId = item.id
                var pinned = false
                if (targetId > 0) {
                    // The pinned collection is changed in place and then written out as a
                    // comma-separated list under pinned_ids.
                    val pinnedIds = AppStorage.getPinnedIds(activity)
                    if (pinnedIds.contains(targetId)) {
                        pinnedIds.remove(targetId)
                    } else {
                        pinned = true
                        // Newly pinned id goes to the front of the pinned list.
                        val merged = LinkedHashSet<Int>()
                        // For example, pinned [5, 9] with id 7 becomes [7, 5, 9].
                        merged += targetId
                        merged += pinnedIds
                        pinnedIds.clear()
                        pinnedIds += merged
                    }
                    val prefs = activity.getSharedPreferences("xapp_local_order", Context.MODE_PRIVATE)
                    val serialized = pinnedIds.joinToString(",")
                    prefs.edit().putString("pinned_ids", serialized).apply()
                    // The full order is rebuilt from the locale's apps with the saved order
                    // applied, keeping each positive id once.
                    val apps = AppStorage.applyOrder(activity, AppCatalog.getAppsForLocale(LanguageManager.locale))
                    val order = apps.map { e -> e.id }
                        .toMutableList()
                        .filter { value -> value > 0 }
                        .distinct()
                        .toMutableList()
                    // An id missing from the order is added at the front. A newly pinned app is
                    // moved to the front, so [3, 7, 8] becomes [7, 3, 8]. An unpinned app keeps
                    // its place.
                    if (targetId !in order) {
                        order.add(0, targetId)
                    }
                    if (pinned) {
                        order.remove(targetId)
                        order.add(0, targetId)
                    }
                    AppStorage.saveAppOrder(activity, order)
                }
                Toast.makeText(
                    activity,
                    if (pinned) {
                        LanguageManager.translate("pinned", "Pinned")
                    } else {
                        LanguageManager.translate("unpinned", "Unpinned")
                    },
                    Toast.LENGTH_SHORT
                ).show()
                activity.reloadApps()
                return Unit
            }

            else -> {
                // All other action types hide the item through HiddenAppStore, using the
                // application context.
                HiddenAppStore.hideItem(activity.applicationContext, item)
                Toast.makeText(
                    activity,
                    LanguageManager.translate("xapp_deleted", "Deleted"),
                    Toast.LENGTH_SHORT
                ).show()
                activity.reloadApps()
                return Unit
            }
        }
    }
}
