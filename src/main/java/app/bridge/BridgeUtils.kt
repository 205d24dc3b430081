/*
 * Shared bridge state and helpers: volatile weak references to the current activity and session,
 * one single-thread executor, and conversion of results into a JavaScript callback injected into
 * the page.
 */
package app.bridge

import android.app.Activity
import android.util.Log
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BridgeUtils {
    @JvmField
    @Volatile
    var activityRef: WeakReference<Activity>? = null

    @JvmField
    @Volatile
    var sessionRef: WeakReference<GeckoSession>? = null

    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun resultToJson(r: BridgeResult): JSONObject {
        // Only marker, apiId and appName are copied; ok, message, isSuper and errorCode are left
        // out.
        return JSONObject()
            .put("marker", r.marker)
            .put("apiId", r.apiId)
            .put("appName", r.appName)
    }

    @JvmStatic
    fun deliverCallback(
        session: GeckoSession?,
        reqId: String,
        ok: Boolean,
        data: JSONObject? = null,
        err: JSONObject? = null
    ) {
        // Without a session or a non-blank reqId there is no callback to reach, so it only logs.
        if (session == null || reqId.isBlank()) {
            Log.w("Wa4OpenBridge", "deliverCallback skipped session=${session != null} reqId=$reqId")
            return
        }
        val payload = JSONObject()
            .put("ok", ok)
            .put("reqId", reqId)
            .put("data", data ?: JSONObject.NULL)
            .put("error", err ?: JSONObject.NULL)
        val json = payload.toString()
        // JSONObject.quote embeds the payload as a JS string literal that the page parses; the
        // handler runs only if window.__wa4BridgeCallback exists, and page errors go to the
        // console.
        val js = "(function(){try{var p=JSON.parse(${JSONObject.quote(json)});" +
            "if(window.__wa4BridgeCallback){window.__wa4BridgeCallback(p.reqId,!!p.ok,p.data,p.error);}" +
            "}catch(e){console&&console.error('wa4 bridge cb',e);}})();"
        try {
            // Load failures are logged and swallowed, not rethrown.
            session.loadUri("javascript:$js")
            Log.i("Wa4OpenBridge", "callback delivered reqId=$reqId ok=$ok")
        } catch (e: Exception) {
            Log.e("Wa4OpenBridge", "callback failed: ${e.message}", e)
        }
    }
}
