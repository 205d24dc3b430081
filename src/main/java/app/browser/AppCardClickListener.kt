/*
 * Handles a tap on an app card. When openMoreApps is set, it starts MoreAppsActivity. Otherwise it
 * first opens the Gecko session with the application context, then starts XAppShellActivity. The
 * item's id, name, URL, description and icon URL are passed to it as extras under the xapp_ keys.
 */
package app.browser

import android.content.Intent
import android.view.View
import app.xapp.XAppItem as AppItem
import app.xapp.GeckoSessionHolder
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity
import wxapp.w.app1.XAppShellActivity

class AppCardClickListener(
    val openMoreApps: Boolean,
    val activity: MainActivity,
    val appInfo: AppItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = activity
        if (openMoreApps) {
            activity.startActivity(Intent(activity, MoreAppsActivity::class.java))
        } else {
            GeckoSessionHolder.openSession(activity.applicationContext)
            activity.startActivity(
                Intent(activity, XAppShellActivity::class.java)
                    .putExtra("xapp_id", appInfo.id)
                    .putExtra("xapp_name", appInfo.name)
                    .putExtra("xapp_url", appInfo.url)
                    .putExtra("xapp_desc", appInfo.description)
                    .putExtra("xapp_icon", appInfo.iconUrl)
            )
        }
    }
}
