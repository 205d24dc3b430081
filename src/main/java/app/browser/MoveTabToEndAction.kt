package app.browser

import app.data.AppHelpers
import wxapp.w.app1.MainActivity

class MoveTabToEndAction(
    private val activity: MainActivity,
    private val tabId:   Int
) : Function1<List<Int>, Unit> {
    override fun invoke(ids: List<Int>) {
        if (tabId <= 0) return
        val order = ArrayList(AppHelpers.positiveValues(ids))
        if (!order.contains(tabId)) order.add(tabId)
        // Removes the first occurrence and appends, so the tab always ends last. Example: [3,4,5]
        // with tab 4 gives [3,5,4].
        order.remove(tabId)
        order.add(tabId)
        AppHelpers.saveHomeOrder(activity, order)
    }
}
