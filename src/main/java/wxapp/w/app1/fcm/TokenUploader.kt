/*
 * Registers the device's push token with the backend. upload hands the work to one background
 * thread, which POSTs a JSON description of the device to "/api/devices/register" on each host in
 * ApiHosts.HOSTS order. It stops at the first 2xx reply and reports success or the last error text
 * through a callback posted to the main thread. Because the executor has a single thread,
 * overlapping uploads run one after another rather than in parallel.
 */
package wxapp.w.app1.fcm

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import app.browser.ApiHosts
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Reports the FCM token to the backend so it can be used for server-side pushes.
 * Tries each base URL in [ApiHosts.HOSTS] in turn until one succeeds.
 */
object TokenUploader {
    private const val TAG = "TokenUploader"
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * @param onComplete invoked on the main thread with (success, userMessage)
     */
    fun upload(
        context: Context,
        token: String,
        onComplete: ((success: Boolean, message: String) -> Unit)? = null,
    ) {
        executor.execute {
            registerToken(context, onComplete, token)
        }
    }

    private fun registerToken(context: Context, onComplete: ((Boolean, String) -> Unit)?, token: String) {
        // ANDROID_ID can come back null, in which case the payload carries "unknown".
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: "unknown"
        val payload = JSONObject().apply {
            put("token", token)
            put("device_id", deviceId)
            put("platform", "android")
            put("app_version", "1.0.0")
            put("label", "${Build.MANUFACTURER} ${Build.MODEL}")
        }.toString()

        // Each failing host overwrites this, so only the final host's failure is reported; the
        // default text survives only if HOSTS is empty.
        var lastError = "未知错误"
        for (host in ApiHosts.HOSTS) {
            val url = "${host.trimEnd('/')}/api/devices/register"
            try {
                Log.d(TAG, "Trying register: $url")
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                // A dead host can cost about 5 s to connect plus 8 s to read before the next host
                // is tried.
                conn.connectTimeout = 5000
                conn.readTimeout = 8000
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")

                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer ->
                    writer.write(payload)
                    writer.flush()
                }

                val code = conn.responseCode
                val body = try {
                    // Non-2xx replies are read from errorStream, which may be null; orEmpty then
                    // gives "".
                    val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                    stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).readText() }.orEmpty()
                } finally {
                    // The connection is closed even when reading the reply throws.
                    conn.disconnect()
                }

                if (code in 200..299) {
                    Log.i(TAG, "Registered via $host => $body")
                    notifyResult(onComplete, true, "设备注册成功\n$host")
                    return
                } else {
                    lastError = "HTTP $code @ $host: $body"
                    Log.w(TAG, lastError)
                }
            } catch (e: Exception) {
                // Any exception, including a malformed host URL, is recorded and the loop moves on
                // to the next host.
                lastError = "${e.javaClass.simpleName}: ${e.message} @ $host"
                Log.w(TAG, "Register failed: $lastError", e)
            }
        }
        Log.e(TAG, "All endpoints failed: $lastError")
        notifyResult(onComplete, false, "注册失败，请确认后端已启动\n$lastError")
    }

    private fun notifyResult(onComplete: ((Boolean, String) -> Unit)?, success: Boolean, message: String) {
        if (onComplete == null) return
        // Posting keeps the callback off the executor thread, so it can touch UI.
        mainHandler.post { onComplete(success, message) }
    }
}
