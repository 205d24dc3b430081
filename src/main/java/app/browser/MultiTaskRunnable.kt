/*
 * Background Runnable whose three untyped arguments mean something different for each taskId, and
 * each branch casts them to what it expects. A mismatched argument throws ClassCastException, and
 * a taskId with no branch (8, or anything above 10) does nothing. Tasks 0–2 call auth endpoints,
 * build a Result and post a result Runnable through the calling activity's handler. Task 3 fits a
 * tab thumbnail. Task 4 closes a tab and opens login. Task 5 starts a drag pickup. Task 6 applies
 * a nickname save. Task 7 uploads a token. Tasks 9 and 10 refresh a remote config and then always
 * post a completion callback.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import android.view.HapticFeedbackConstants
import android.widget.ImageView
import android.widget.Toast
import app.account.AuthClient
import app.account.Result
import app.base.TaskDispatcher
import app.data.AppHelpers
import app.dialog.TaskRunnable
import app.net.ApiClient
import app.xapp.HomeAnimation
import app.xapp.UrlUtils
import app.xapp.RefreshCallback
import app.xapp.SearchEngines
import app.xapp.XAppItem
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.AccountSettingsActivity
import wxapp.w.app1.ChangePasswordActivity
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity
import wxapp.w.app1.NicknameActivity
import wxapp.w.app1.WelcomeActivity
import wxapp.w.app1.databinding.ItemTabCardBinding
import wxapp.w.app1.fcm.TokenUploader
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.max

/** Runs one of several tasks, chosen by [taskId], on the three stored arguments. */
class MultiTaskRunnable(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val taskId: Int,
) : Runnable {
    /**
     * Takes the String as its first parameter but stores it as arg2, so callers pass arguments in
     * a different order from the primary constructor.
     */
    constructor(arg2: String, taskId: Int, arg1: Any?, arg3: Any?) : this(arg1, arg2, arg3, taskId)
    /**
     * Here the first String becomes arg2 and the second arg1, so tasks 1 and 2 read arg2 as the
     * old password or username and arg1 as the new password or password.
     */
    constructor(arg2: String, arg1: String, arg3: androidx.appcompat.app.AppCompatActivity, taskId: Int) : this(arg1 as Any?, arg2, arg3, taskId)

    override fun run() {
        when (taskId) {
            0 -> {
                val bytes = arg1 as ByteArray
                val mimeType = arg2 as String
                val activity = arg3 as AccountSettingsActivity
                // The millisecond timestamp makes the part delimiter differ between uploads; the
                // same string must appear in the Content-Type header and in every delimiter line
                // of the body.
                val boundary = "----Wa4Boundary" + System.currentTimeMillis()
                var response: JSONObject? = null
                // Try each API host until one answers with a usable body
                for (base in ApiClient.getBaseUrls()) {
                    var connection: HttpURLConnection? = null
                    try {
                        connection = URL("$base/api/auth/avatar").openConnection() as HttpURLConnection
                        connection.requestMethod = "POST"
                        connection.connectTimeout = 10000
                        connection.readTimeout = 20000
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                        // A blank stored token counts as none, so the request is then sent without
                        // an Authorization header.
                        val token = ApiClient.appContext
                            ?.getSharedPreferences("user_session", Context.MODE_PRIVATE)
                            ?.getString("api_token", null)
                            ?.takeUnless { it.isBlank() }
                        if (token != null) {
                            connection.setRequestProperty("Authorization", "Bearer $token")
                        }
                        // The body is a single part named "avatar" carrying the raw image bytes,
                        // ended by the boundary followed by "--". `use` closes the stream before
                        // responseCode is read.
                        DataOutputStream(connection.outputStream).use { stream ->
                            stream.writeBytes("--$boundary\r\n")
                            stream.writeBytes("Content-Disposition: form-data; name=\"avatar\"; filename=\"avatar.jpg\"\r\n")
                            stream.writeBytes("Content-Type: $mimeType\r\n\r\n")
                            stream.write(bytes)
                            stream.writeBytes("\r\n")
                            stream.writeBytes("--$boundary--\r\n")
                            stream.flush()
                        }
                        val code = connection.responseCode
                        // errorStream can be null for some error responses; the elvis fallback
                        // then yields an empty body.
                        val input = if (code in 200..299) connection.inputStream else connection.errorStream
                        val body = input?.let {
                            BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).readText()
                        } ?: ""
                        ApiClient.handleFrozen(code, body)
                        // A 401 or a blank body lets the loop move on to the next host. Any other
                        // non-blank body, error codes included, ends the loop and is parsed. Only
                        // a 2xx response marks the host with UrlUtils.remember.
                        if (code == 401) {
                            Log.w("ApiClient", "401 on $base/api/auth/avatar, try next")
                        } else if (!body.isBlank()) {
                            if (code in 200..299) {
                                UrlUtils.remember(base)
                            }
                            // A body that is not JSON throws here; the catch logs it and the loop
                            // tries the next host.
                            response = JSONObject(body)
                            break
                        }
                    } catch (e: Exception) {
                        Log.w("ApiClient", "multipart fail $base/api/auth/avatar: ${e.message}")
                    } finally {
                        connection?.disconnect()
                    }
                }
                // With no parsed response from any host the result is a network error. A response
                // carrying "error" goes to parseError. Otherwise the user object is passed to
                // buildUser even if it is absent.
                val result = when {
                    response == null -> Result(ok = false, message = "Network error")
                    response.has("error") -> AuthClient.parseError(response)
                    else -> AuthClient.buildUser(
                        response.optString("message", "OK"),
                        response.optJSONObject("user"),
                        response.optString("token")
                    )
                }
                // Mode 1 selects the upload-finished branch of AccountSettingsUpdater.
                activity.handler.post(AccountSettingsUpdater(activity, result, 1))
            }
            1 -> {
                val oldPassword = arg2 as String
                val newPassword = arg1 as String
                val body = JSONObject().put("old_password", oldPassword).put("new_password", newPassword).toString()
                val response = ApiClient.request("POST", "/api/auth/change-password", body, true)
                val legacyResult = if (response == null) {
                    Result(ok = false, message = "Network error")
                } else if (response.has("error")) {
                    // The error code "frozen" marks the result as frozen and picks a different
                    // default message for when the response has no "error" text.
                    val frozen = response.optString("code") == "frozen"
                    val message = response.optString("error", if (frozen) "\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3" else "Failed")
                    Result(ok = false, message = message, frozen = frozen)
                } else {
                    Result(ok = true, message = response.optString("message", "OK"))
                }
                val arg3 = arg3 as ChangePasswordActivity
                arg3.handler.post(TaskDispatcher(arg3, legacyResult, 2))
            }
            2 -> {
                val username = arg2 as String
                val password = arg1 as String
                val body = JSONObject().put("username", username).put("password", password).toString()
                val response = ApiClient.request("POST", "/api/auth/login", body, false)
                val _result = if (response == null) {
                    Result(ok = false, message = "Network error")
                } else if (response.has("error")) {
                    AuthClient.parseError(response)
                } else {
                    val user = response.optJSONObject("user")
                    // Unlike the avatar upload, a successful login must contain a user object or
                    // it is treated as an invalid response.
                    if (user == null) {
                        Result(ok = false, message = "Invalid response")
                    } else {
                        AuthClient.buildUser(
                            response.optString("message", "OK"),
                            user,
                            response.optString("token")
                        )
                    }
                }
                val arg3 = arg3 as LoginActivity
                arg3.handler.post(LoginResultRunnable(arg3, _result, 2))
            }
            3 -> {
                val itemBinding = arg2 as ItemTabCardBinding
                val texture = itemBinding.tabCardThumbnail
                val desiredW = texture.width
                val desiredH = texture.height
                // A thumbnail view that has not been laid out yet (zero width or height) is left
                // untouched, as is a zero-sized bitmap.
                if (desiredW > 0 && desiredH > 0) {
                    val bmp = arg3 as Bitmap
                    if (bmp.width > 0 && bmp.height > 0) {
                        // max picks the larger ratio so the bitmap covers the whole view. Example:
                        // view 100×200, bitmap 100×100 gives scale max(1, 2) = 2 and width 200, so
                        // dx = (100 − 200) × 0.5 = −50. The image is centred horizontally with 50
                        // px cut from each side.
                        val scale = max(desiredW.toFloat() / bmp.width, desiredH.toFloat() / bmp.height)
                        val dx = (desiredW.toFloat() - (bmp.width * scale)) * 0.5f
                        val matrix = Matrix().apply {
                            setScale(scale, scale)
                            // The vertical shift is always 0, so the image is top-aligned and any
                            // extra height is cropped at the bottom.
                            postTranslate(dx, 0f)
                        }
                        texture.imageMatrix = matrix
                    }
                }
            }
            4 -> {
                val arg2 = arg2 as Uri
                val arg1 = arg1 as MainActivity
                val arg3 = arg3 as GeckoSession?
                var targetIndex = -1
                // The session is matched by reference (===) against each tab's session. When it is
                // null or not found, no tab is closed and the login screen still opens.
                if (arg3 != null) {
                    var index = 0
                    for (tab in arg1.tabs) {
                        if (tab.session === arg3) {
                            targetIndex = index
                            break
                        }
                        index++
                    }
                }
                if (targetIndex >= 0) {
                    arg1.closeTab(targetIndex)
                }
                // The Uri goes along as the intent data. CLEAR_TOP with SINGLE_TOP reuses a
                // LoginActivity already on the back stack instead of stacking a new one.
                arg1.startActivity(Intent(arg1, LoginActivity::class.java).apply {
                    data = arg2
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                })
            }
            5 -> {
                val arg3 = arg3 as XAppItem
                val arg1 = arg1 as MoreAppsActivity
                // Drag state is reset before the pickup so the activity does not act on a previous
                // drag.
                arg1.dragIndex = -1
                arg1.dragMode = DragAction.NONE
                val arg2 = arg2 as ImageView
                arg2.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // The icon grows to 108% over 110 ms with haptic feedback, then the end action
                // receives the item's id, the view and the activity.
                arg2.animate().scaleX(1.08f).scaleY(1.08f).setDuration(110)
                    .withEndAction(app.compat.TaskRunnable(arg3.id, arg2, arg1, 3)).start()
            }
            6 -> {
                val arg1 = arg1 as NicknameActivity
                // The save button is re-enabled for both outcomes; errors show a long toast,
                // success a short one.
                arg1.binding.saveNicknameBtn.isEnabled = true
                val arg3 = arg3 as Result
                val message = arg3.message
                val isError = !arg3.ok
                Toast.makeText(arg1, message, if (isError) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
                if (arg3.ok) {
                    val arg2 = arg2 as String
                    // A blank nickname from the server falls back to arg2, the nickname the user
                    // submitted.
                    val nickname = arg3.nickname.takeUnless { it.isBlank() } ?: arg2
                    arg1.getSharedPreferences("user_session", Context.MODE_PRIVATE)
                        .edit().putString("nickname", nickname).apply()
                    // The full session is saved only when the result carries a username; a blank
                    // token is passed as null.
                    if (arg3.username.isBlank().not()) {
                        AppHelpers.saveUserSession(
                            arg1, arg3.userId, arg3.username, arg3.isAdmin, arg3.avatarUrl,
                            nickname, arg3.token.takeUnless { it.isBlank() }, arg3.hasPassword
                        )
                    }
                    // The screen closes only on success, so after a failure the user stays on it
                    // and can retry.
                    arg1.finish()
                }
            }
            // Task 7 delegates to TokenUploader; the completion callback in arg3 may be null.
            7 -> TokenUploader.upload(arg1 as Context, arg2 as String, arg3 as ((Boolean, String) -> Unit)?)
            9 -> {
                val tgt = arg2 as androidx.appcompat.app.AppCompatActivity; val cb = arg3 as () -> Unit
                var span: Exception? = null
                // A non-null arg1 is a config already fetched; only when it is null is the config
                // fetched here. Any exception from fetching or applying lands in span and is only
                // logged.
                var m = arg1 as JSONObject?
                if (m == null) {
                    try {
                        m = HomeAnimation.fetchConfig()
                    } catch (e: Exception) {
                        span = e
                    }
                }
                if (span == null && m != null) {
                    try {
                        // If the config leaves them out, the animation counts as enabled and its
                        // type defaults to "svg". Both are saved before any download is tried.
                        HomeAnimation.enabled = m.optBoolean("enabled", true)
                        val rType = HomeAnimation.normalizeType(m.optString("type", "svg")).also { HomeAnimation.type = it }
                        tgt.getSharedPreferences("home_animation", Context.MODE_PRIVATE)
                            .edit().putBoolean("enabled", HomeAnimation.enabled).putString("type", rType).apply()
                        if (HomeAnimation.enabled) {
                            val vNum = m.optInt("version", 0)
                            val savedVNum = tgt.getSharedPreferences("home_animation", Context.MODE_PRIVATE).getInt("version", 0)
                            val ref = m.optString("url")
                            // A download is skipped only when the config version is not newer than
                            // the saved one and the file for the current type is non-empty.
                            // Example: version 3, saved 3, svg file present means cached; version
                            // 4 means download.
                            val cached = vNum <= savedVNum && (if (rType == "svg") {
                                HomeAnimation.svgFile(tgt).exists() && HomeAnimation.svgFile(tgt).length() > 0L
                            } else {
                                HomeAnimation.dataFile(tgt).exists() && HomeAnimation.dataFile(tgt).length() > 0L
                            })
                            if (!cached && !ref.isBlank()) {
                                val url = UrlUtils.resolve(ref)
                                if (rType == "svg") {
                                    val text = HomeAnimation.downloadText(url)
                                    // Downloaded text is accepted only if it contains "<svg",
                                    // ignoring case; anything else leaves the old files and saved
                                    // version unchanged.
                                    if (text != null && !text.isBlank() && text.contains("<svg", true)) {
                                        HomeAnimation.svgFile(tgt).writeText(text, Charsets.UTF_8)
                                        // The file of the other format is deleted so only the
                                        // current type's file is kept. The version is saved only
                                        // after a successful write, so a failed download is
                                        // retried on the next refresh.
                                        HomeAnimation.dataFile(tgt).delete()
                                        tgt.getSharedPreferences("home_animation", Context.MODE_PRIVATE).edit()
                                            .putInt("version", vNum).putString("source_url", url).apply()
                                        HomeAnimation.onUpdated(tgt, rType, url)
                                    }
                                } else {
                                    val data = HomeAnimation.downloadBytes(url)
                                    if (data != null && data.isNotEmpty()) {
                                        HomeAnimation.dataFile(tgt).writeBytes(data)
                                        HomeAnimation.svgFile(tgt).delete()
                                        tgt.getSharedPreferences("home_animation", Context.MODE_PRIVATE).edit()
                                            .putInt("version", vNum).putString("source_url", url).apply()
                                        HomeAnimation.onUpdated(tgt, rType, url)
                                    }
                                }
                            } else if (!ref.isBlank()) {
                                tgt.getSharedPreferences("home_animation", Context.MODE_PRIVATE).edit()
                                    .putString("source_url", UrlUtils.resolve(ref)).apply()
                            }
                        }
                    } catch (e: Exception) {
                        span = e
                    }
                }
                if (span != null) {
                    Log.d("HomeAnimation", "refresh fail: ${span.message}")
                }
                // The callback is posted on every path, including failure and a disabled
                // animation, so the caller always gets a completion.
                HomeAnimation.mainHandler.post(CallbackRunnable(cb, 2))
            }
            10 -> {
                val arg2 = arg2 as WelcomeActivity
                var span: Exception? = null
                // As in task 9, a null arg1 triggers a fetch, and errors from fetching or applying
                // are caught into span and logged.
                var payload = arg1 as JSONObject?
                if (payload == null) {
                    try {
                        payload = SearchEngines.fetchConfig()
                    } catch (e: Exception) {
                        span = e
                    }
                }
                if (span == null && payload != null) {
                    try {
                        SearchEngines.applyConfig(arg2, payload)
                    } catch (e: Exception) {
                        span = e
                    }
                }
                if (span != null) {
                    Log.d("SearchEngine", "refresh fail: ${span.message}")
                }
                // The RefreshCallback from arg3 is posted whether or not the refresh succeeded.
                SearchEngines.mainHandler.post(TaskRunnable(arg3 as RefreshCallback, 16))
            }
        }
    }
}
