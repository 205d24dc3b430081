package app.browser

import app.data.AppHelpers
import wxapp.w.app1.MainActivity

class MoveAppToEndAction(
    private val activity: MainActivity,
    private val appId:   Int
) : Function1<List<Int>, Unit> {
    override fun invoke(ids: List<Int>) {
        if (appId <= 0) return
        val order = ArrayList(AppHelpers.positiveValues(ids))
        if (!order.contains(appId)) order.add(appId)
        // Removes the first occurrence and appends, so the app always ends last. Example: [3,4,5]
        // with app 4 gives [3,5,4].
        order.remove(appId)
        order.add(appId)
        AppHelpers.saveHomeOrder(activity, order)
    }
}
