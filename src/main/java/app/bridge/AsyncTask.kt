/*
 * A Runnable whose constructor-set kind picks one job in run(). Kinds 0 to 4 do blocking work,
 * such as an ApiClient request or AppHelpers.issueMarker, build a result and hand it to the UI
 * thread wrapped in BackgroundJob, ResultPoster or AppInfoPoster. Any other kind updates a
 * BrowserTab's URL and title and refreshes the toolbar when the tab is showing. All data goes in
 * through the three constructors and the fields are never changed afterwards, so each instance
 * describes exactly one job.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.View
import app.browser.BackgroundJob
import app.browser.BrowserTab
import app.data.AppHelpers
import app.net.ApiClient
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession
import java.net.URLEncoder
import wxapp.w.app1.MainActivity

class AsyncTask : Runnable {
    /**
     * Dispatch code for run(): 0 revokes a marker, 1, 2 and 4 issue a marker, 3 fetches app info,
     * and every other value is the tab update.
     */
    @JvmField val kind: Int
    /**
     * Holds a Context for kinds 0 to 4 and a nullable BrowserTab for the tab update; run() casts
     * by kind, so a mismatched pair throws ClassCastException.
     */
    @JvmField val context: Any?
    @JvmField val apiId: String
    @JvmField val activity: Activity
    @JvmField val session: GeckoSession
    @JvmField val appName: String

    /**
     * Tab-update form: kind 5 reaches the else branch, and the URL and title are stored in apiId
     * and appName.
     */
    constructor(tab: BrowserTab?, url: String, title: String, activity: MainActivity, session: GeckoSession) {
        kind = 5
        context = tab
        apiId = url
        this.activity = activity
        this.session = session
        appName = title
    }

    /**
     * Fixed to kind 3, the app-info lookup.
     */
    constructor(activity: Activity, context: Context, apiId: String, appName: String, session: GeckoSession) {
        kind = 3
        this.context = context
        this.apiId = apiId
        this.activity = activity
        this.session = session
        this.appName = appName
    }

    /**
     * The caller picks the kind, which must be 0 to 4 here because context is a Context, not a
     * BrowserTab.
     */
    constructor(context: Context, apiId: String, activity: Activity, session: GeckoSession, appName: String, kind: Int) {
        this.kind = kind
        this.context = context
        this.apiId = apiId
        this.activity = activity
        this.session = session
        this.appName = appName
    }

    override fun run() {
        when (kind) {
            0 -> {
                val ctx = context as Context

                // A null ANDROID_ID is sent as an empty device_id instead of failing.
                val body = JSONObject()
                    .put(
                        "device_id",
                        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                    )
                    .put("api_id", apiId)
                val resp = ApiClient.request("POST", "/api/open/v1/marker/revoke", body.toString(), false)
                // Only a null response counts as a network failure; a body carrying "error" is
                // still a response.
                val result = if (resp == null) {
                    BridgeResult(ok = false, message = "网络错误")
                } else {
                    // The stored marker and name for this apiId are removed whenever the server
                    // answers, even with an error; only a null response keeps them.
                    ctx.getSharedPreferences("wa4_open_auth", Context.MODE_PRIVATE)
                        .edit()
                        .remove("marker_" + apiId)
                        .remove("name_" + apiId)
                        .apply()
                    if (resp.has("error")) {
                        BridgeResult(
                            ok = false,
                            message = resp.optString("error"),
                            errorCode = resp.optString("code")
                        )
                    } else {
                        // "已撤销" is used when the server sends no message.
                        BridgeResult(ok = true, message = resp.optString("message", "已撤销"), apiId = apiId)
                    }
                }
                activity.runOnUiThread(BackgroundJob(result, session, appName, apiId))
            }

            1 -> {
                val ctx = context as Context
                val r = AppHelpers.issueMarker(ctx, apiId)
                // Kinds 1, 2 and 4 run the same issueMarker call and differ only in the code
                // passed to ResultPoster: 1, 2 and 0.
                activity.runOnUiThread(ResultPoster(r, session, appName, 1))
            }

            2 -> {
                val ctx = context as Context
                val r = AppHelpers.issueMarker(ctx, apiId)
                activity.runOnUiThread(ResultPoster(r, session, appName, 2))
            }

            3 -> {
                // Encoded for the query string, so an apiId of "a b&c" becomes "a+b%26c".
                val encoded = URLEncoder.encode(apiId, Charsets.UTF_8.name())
                val path = "/api/open/v1/app/info?api_id=$encoded"
                val resp = ApiClient.request("GET", path, null, false)
                val result = if (resp == null) {
                    BridgeResult(ok = false, message = "网络错误")
                } else if (resp.has("error")) {
                    BridgeResult(
                        ok = false,
                        message = resp.optString("error", "应用不存在"),
                        errorCode = resp.optString("code")
                    )
                } else {
                    // A reply with no error and no "app" object is reported as an invalid
                    // response.
                    val appObj = resp.optJSONObject("app")
                    if (appObj == null) {
                        BridgeResult(ok = false, message = "无效响应")
                    } else {
                        // The result takes apiId and appName from the server, while the poster is
                        // also given the constructor's appName and apiId.
                        BridgeResult(
                            ok = true,
                            apiId = appObj.optString("api_id"),
                            appName = appObj.optString("name"),
                            isSuper = appObj.optBoolean("is_super", false),
                            message = "OK"
                        )
                    }
                }
                val call = AppInfoPoster(
                    result,
                    session,
                    appName,
                    activity,
                    (context as Context),
                    apiId
                )
                activity.runOnUiThread(call)
            }

            4 -> {
                val ctx = context as Context
                val r = AppHelpers.issueMarker(ctx, apiId)
                activity.runOnUiThread(ResultPoster(r, session, appName, 0))
            }

            else -> {
                // A null tab makes the whole branch a no-op.
                val tab = context as BrowserTab?
                if (tab != null) {
                    val url = apiId
                    val title = appName
                    tab.url = url
                    tab.title = title
                    // Records the URL as the tab's last history URL and sets the history flag for
                    // this load.
                    tab.historyRecordedForLoad = true
                    tab.lastHistoryUrl = url
                    val activity = activity as MainActivity
                    val currentTab = activity.currentTab()
                    // The identity check limits toolbar, progress and refresh changes to the case
                    // where this session belongs to the tab on screen; background tabs get only
                    // their fields updated.
                    if (currentTab?.session === session) {
                        activity.updateUrlBar(url)
                        activity.binding.progressBar.visibility = View.GONE
                        activity.binding.swipeRefresh.isRefreshing = false
                        activity.updateNavButtons()
                    }
                }
            }
        }
    }
}
