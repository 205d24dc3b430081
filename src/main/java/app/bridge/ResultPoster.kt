package app.bridge

import android.util.Log
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession

/**
 * Answers a getDeviceMarker call on the main thread with the result of issuing the marker. kind is
 * the AsyncTask kind that asked (1 after consent, 0 after consent for a super app, 2 for a stored
 * marker); the reply to the page is the same for all of them.
 */
class ResultPoster(
    private val result: BridgeResult,
    private val session: GeckoSession,
    private val reqId: String,
    private val kind: Int
) : Runnable {

    override fun run() {
        Log.i("Wa4OpenBridge", "marker reply kind=$kind ok=${result.ok}")
        if (result.ok) {
            BridgeUtils.deliverCallback(session, reqId, true, BridgeUtils.resultToJson(result))
        } else {
            BridgeUtils.deliverCallback(session, reqId, false, null, JSONObject().put("message", result.message).put("code", result.errorCode))
        }
    }
}
