/*
 * Runs one of four jobs picked by taskType, with its inputs held in four untyped fields that each
 * job casts back to the types it needs. Job 0 registers an account and hands the outcome to the
 * login screen's main handler. Job 1 downloads an image, trying several hosts, then posts job 2
 * onto the target ImageView so the image is applied on that view's thread. Job 3 reports a
 * revocation result back to a GeckoView page through a bridge callback. The casts only succeed
 * when the fields are filled in the order that the matching constructor uses.
 */
package app.browser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.account.Result
import app.bridge.BridgeResult
import app.bridge.BridgeUtils
import app.compat.HashUtils
import app.net.ApiClient
import app.xapp.AppStorage
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.LoginActivity

// taskType selects the job; each secondary constructor fixes the argument layout for its job.
class BackgroundJob(
    private val textArg: Any?,
    private val extraArg: Any?,
    private val primaryArg: Any?,
    private val contextArg: Any?,
    private val taskType: Int
) : Runnable {

    /**
     * Image download job: textArg holds the path or URL, extraArg the tag, primaryArg the view and
     * contextArg the context.
     */
    constructor(pathOrUrl: String, view: ImageView, tag: String, context: Context) : this(pathOrUrl, tag, view, context, 1)

    /**
     * Posted by job 1 with the decoded bitmap, or null. textArg holds the expected tag, extraArg
     * the view and primaryArg the bitmap.
     */
    constructor(view: ImageView, tag: String, bitmap: Bitmap?, context: Context) : this(tag, view, bitmap, context, 2)

    /**
     * Revocation reply: textArg holds the callback id, extraArg the api id, primaryArg the result
     * and contextArg the session.
     */
    constructor(result: BridgeResult, session: GeckoSession, callbackId: String, apiId: String) : this(callbackId, apiId, result, session, 3)

    override fun run() {
        val d = primaryArg
        val b = textArg
        val c = extraArg
        val a = contextArg
        when (taskType) {
            // Job 0 has no secondary constructor. Callers use the primary one, with the username,
            // password, nickname and LoginActivity in textArg, extraArg, primaryArg and
            // contextArg.
            0 -> {
                val username = b as String
                val password = c as String
                val nickname = d as String
                // The email is built from the username, and the nickname is trimmed before
                // sending.
                val body = JSONObject()
                    .put("username", username)
                    .put("password", password)
                    .put("email", username + "@users.example")
                    .put("nickname", nickname.trim())
                    .toString()
                // A null response is treated as a network failure. A body with an error key is a
                // failure whose code sets the frozen flag, and anything else is a success.
                val authResult = ApiClient.request(
                    "POST",
                    "/api/auth/register",
                    body,
                    tryNext401 = false
                ).let { response ->
                    when {
                        response == null -> {
                            Result(
                                message = "Network error",
                                ok = false,
                                frozen = false
                            )
                        }

                        response.has("error") -> {
                            // Only the code "frozen" sets the flag. The flag also picks which
                            // fallback text is used when the error string is absent.
                            val isFrozen = response.optString("code") == "frozen"
                            Result(
                                message = response.optString("error", if (isFrozen) "账号已被冻结" else "Failed"),
                                ok = false,
                                frozen = isFrozen
                            )
                        }

                        else -> {
                            Result(
                                message = response.optString("message", "Registered"),
                                ok = true,
                                frozen = false
                            )
                        }
                    }
                }
                // Result type 1 is the registration branch of LoginResultRunnable. Posting through
                // mainHandler runs it on that handler's thread.
                val activity = a as LoginActivity
                activity.mainHandler.post(LoginResultRunnable(activity, authResult, 1))
            }

            1 -> {
                val candidate = b as String
                // Relative paths are joined to the first API host. For example "avatars/1.png"
                // becomes "/avatars/1.png" under that host, with any trailing slash of the host
                // removed.
                val url = if (candidate.startsWith("http://") || candidate.startsWith("https://")) {
                    candidate
                } else {
                    val path = if (candidate.startsWith("/")) candidate else "/$candidate"
                    val base = ApiHosts.hosts.first()
                    HashUtils.concatUrl(base.trimEnd('/'), path)
                }
                // The address as given comes first, then the same path and query on every API host.
                val tried = linkedSetOf(url).apply {
                    // Each host gets the parsed path and query of the first address. The linked
                    // set keeps insertion order and drops an address that is already present, so
                    // no address is fetched twice.
                    if (url.startsWith("http")) {
                        ApiHosts.hosts.forEach { host ->
                            try {
                                val parsed = URL(url)
                                val p = parsed.path
                                val q = parsed.query?.let { "?$it" }.orEmpty()
                                add("${host.trimEnd('/')}$p$q")
                            } catch (e: Exception) {
                                // Unparsable address: only the original is tried.
                            }
                        }
                    }
                }
                var data: ByteArray? = null
                // The first candidate that answers 2xx with a non-empty body wins. Errors and
                // empty bodies fall through to the next candidate.
                for (candidate in tried) {
                    var conn: HttpURLConnection? = null
                    try {
                        conn = URL(candidate).openConnection() as HttpURLConnection
                        conn.connectTimeout = 6000
                        conn.readTimeout = 10000
                        if (conn.responseCode in 200..299) {
                            val bytes = conn.inputStream.use { AppStorage.readStream(it) }
                            if (bytes.isNotEmpty()) {
                                data = bytes
                                break
                            }
                        }
                    } catch (e: Exception) {
                        Log.w("NetworkService", "download fail $candidate: ${e.message}")
                    } finally {
                        // Disconnect runs in finally, so a failed attempt or one left by break
                        // does not keep its connection.
                        conn?.disconnect()
                    }
                }
                if (data == null) {
                    Log.d("AuthApi", "readUrlBytes empty for $url")
                }
                // decodeByteArray yields null for bytes that are not an image, and job 2 treats
                // that like a failed download. The result is posted to the view so that job 2 runs
                // on the thread that owns it.
                val bitmap = data?.let {
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }
                (d as ImageView).post(
                    BackgroundJob(d, c as String, bitmap, a as Context)
                )
            }

            2 -> {
                val view = c as ImageView
                val tagUrl = b as String?
                // Only apply the result if the view still shows the same avatar.
                if (view.tag == tagUrl) {
                    val bmp = d as Bitmap?
                    if (bmp != null) {
                        // Any tint left from the placeholder is cleared so the avatar shows in its
                        // own colours.
                        view.clearColorFilter()
                        val context = a as Context
                        val res = context.resources
                        view.setImageDrawable(BitmapDrawable(res, bmp))
                    } else {
                        // With no bitmap, the account icon is shown tinted gray.
                        view.setImageResource(DrawableRes.ic_account)
                        view.setColorFilter(
                            ContextCompat.getColor(
                                view.context,
                                android.R.color.darker_gray
                            )
                        )
                    }
                }
            }

            3 -> {
                val result = d as BridgeResult
                val session = a as GeckoSession
                // The page receives {apiId, revoked: true} on success, or an error object with the
                // result's message and code on failure, under the same callback id.
                if (result.ok) {
                    BridgeUtils.deliverCallback(
                        session,
                        b as String,
                        true,
                        JSONObject().put("apiId", c as String).put("revoked", true),
                        null,
                    )
                } else {
                    BridgeUtils.deliverCallback(
                        session,
                        b as String,
                        false,
                        null,
                        JSONObject()
                            .put("message", result.message)
                            .put("code", result.errorCode),
                    )
                }
            }

        }
    }
}
