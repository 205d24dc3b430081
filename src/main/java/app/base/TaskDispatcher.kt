/*
 * Runs one of many small jobs on whatever thread executes it, choosing the job by an integer id
 * and casting the two untyped arguments to the types that job expects. Several jobs call the auth
 * API off the main thread and then hand their Result to an activity's main handler. The language
 * refresh job posts a new dispatcher with id 10 to the main looper, so its callback runs there.
 * The startup job with id 14 chains language, catalog, animation and search-engine loading through
 * latches, so each background step finishes or times out before the next begins, and it posts
 * navigation once at the end.
 */
package app.base

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.credentials.exceptions.GetCredentialUnknownException
import app.account.AuthClient
import app.account.GoogleConfig
import app.account.Result
import app.browser.LoginResultRunnable
import app.browser.MultiTaskRunnable
import app.browser.ResultCallback
import app.browser.ShowNextRunnable
import app.browser.XAppRefreshTask
import app.compat.CompatDelegate
import app.language.LanguageManager
import app.net.ApiClient
import app.xapp.AppCatalog
import app.xapp.AppStorage
import app.xapp.ChannelManager
import app.xapp.ConfigBootstrap
import app.xapp.HomeAnimation
import app.xapp.LatchSignal
import app.xapp.SearchEngines
import app.xapp.XAppItem
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.ChangePasswordActivity
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity
import wxapp.w.app1.NicknameActivity
import wxapp.w.app1.WelcomeActivity

/** Runnable that performs one of several small tasks selected by [taskId]. */
class TaskDispatcher(
    /**
     * First task argument, usually the object the task works on.
     */
    val t1: Any?,

    /**
     * Second task argument.
     */
    val t2: Any?,

    /**
     * Selects the task to run.
     */
    val taskId: Int
) : Runnable {

    /**
     * Executes the task selected by [taskId].
     */
    override fun run() {
        // Each id fixes the types of t1 and t2, and a mismatched pair throws ClassCastException at
        // the cast. An id with no branch, such as 12 or 16, does nothing.
        when (taskId) {
            // Forwards t2 as the loaded Typeface to the callback in t1, on whichever thread runs
            // this dispatcher.
            1 -> {
                (t1 as ResourcesCompat.FontCallback).onFontRetrieved(t2 as Typeface)
            }
            // Reports a password change result. The button is re-enabled before anything else, so
            // the user can retry after a failure.
            2 -> {
                val activity = t1 as ChangePasswordActivity
                val result = t2 as Result
                activity.binding.changePasswordBtn.isEnabled = true

                val ok = result.ok

                // Failures stay on screen longer: a false result uses LENGTH_LONG and a success
                // uses LENGTH_SHORT.
                Toast.makeText(activity, result.message, (if (ok) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)).show()

                // Only a successful change closes the screen. On failure the activity stays open
                // with the button enabled.
                if (ok) activity.finish()
            }
            // Exchanges a Google ID token for a session. This does network I/O, so it runs off the
            // main thread, and the result goes back through the login activity's main handler.
            3 -> {
                val api = AuthClient
                val idToken = t1 as String
                val body = JSONObject().put("id_token", idToken).toString()

                // Sent with tryNext401 = false, unlike the nickname request, so a 401 reply comes back as is.
                val resp = ApiClient.request("POST", "/api/auth/google", body, tryNext401 = false)

                // A null response is reported as "Network error". A reply without a
                // "user" object becomes "Invalid response".
                val result = if (resp == null) {
                    Result(false, "Network error")
                } else if (resp.has("error")) {
                    // An "error" key takes priority over any "user" object in the same reply.
                    api.parseError(resp)
                } else {
                    resp.optJSONObject("user")?.let { ud ->
                        val msg = resp.optString("message", "OK")
                        // The message defaults to "OK" when the reply carries none.
                        api.buildUser(msg, ud, resp.optString("token"))
                    } ?: Result(false, "Invalid response")
                }
                val activity = t2 as LoginActivity
                // The runnable gets the activity, the result and selector 0, and runs on the main
                // looper's queue.
                activity.mainHandler.post(LoginResultRunnable(activity, result, 0))
            }
            // Applies a fetched Google config and hides the loading mask. It is skipped when the
            // activity is already finishing, so a closing screen is not touched.
            4 -> {
                val activity = t1 as LoginActivity
                if (activity.isFinishing) return
                activity.applyAuthConfig(t2 as GoogleConfig, persist = true)
                activity.setLoadingMask(false)
            }
            5 -> {
                val activity = t1 as MainActivity
                // This is a reference comparison. The capture runs only if the session that
                // triggered it is still the current tab's session. A null current tab, or a tab
                // switch in the meantime, skips it.
                if (activity.currentTab()?.session === (t2 as GeckoSession?)) {
                    activity.captureGeckoView(null)
                }
            }
            6 -> {
                (t1 as MoreAppsActivity).openApp(t2 as XAppItem)
            }
            // Follows the same request flow as id 3 but sets a nickname, and is sent with
            // tryNext401 = true. Here the "user" object is passed on even when absent, instead of
            // being mapped to "Invalid response".
            7 -> {
                val api = AuthClient
                val nickname = t1 as String
                val body = JSONObject().put("nickname", nickname).toString()

                val resp = ApiClient.request("POST", "/api/auth/nickname", body, tryNext401 = true)

                val result = if (resp == null) {
                    Result(false, "Network error")
                } else if (resp.has("error")) {
                    api.parseError(resp)
                } else {
                    val subject = api.buildUser(
                        resp.optString("message", "OK"),
                        resp.optJSONObject("user"),
                        resp.optString("token")
                    )
                    subject
                }
                val activity = t2 as NicknameActivity
                // The result goes back with the nickname and selector 6 through the nickname
                // activity's main handler.
                activity.mainHandler.post(MultiTaskRunnable(nickname, 6, activity, result))
            }
            8 -> {
                val activity = t1 as WelcomeActivity
                // The status text changes only while the welcome screen is not navigating, so late
                // progress messages do not overwrite it during the transition.
                if (!activity.navigating.get()) {
                    activity.binding.welcomeStatus.text = t2 as String
                }
            }
            9 -> {
                // Refreshes the language pack for the current locale from the server and
                // always reports whether it was updated on the main thread.
                val context = t1 as Context
                val callback = t2 as (Boolean) -> Unit

                // A Ref holder lets the finally block pass the flag, which is set inside the loop,
                // to the posted id 10 dispatcher.
                val packUpdated = Ref.BooleanRef()

                try {
                    val manifest = LanguageManager.fetchRemotePack("/api/lang/manifest")
                    if (manifest != null) {
                        val packs = manifest.optJSONArray("packs")
                        if (packs != null) {
                            val currentLocale = LanguageManager.locale
                            for (i in 0 until packs.length()) {
                                val pObj = packs.getJSONObject(i)
                                // Only the entry for the current locale is used. The break below
                                // stops after the first match, whether or not it was newer.
                                if (pObj.optString("locale") != currentLocale) continue
                                // A missing version defaults to 1. For example, server 3 with
                                // local 2 downloads the full pack, while server 2 with local 2
                                // keeps the local pack.
                                val serverVersion = pObj.optInt("version", 1)
                                val localVersion = LanguageManager.getPackVersion(context, currentLocale)
                                val pObjDefaultSearch = pObj.optString("default_search")
                                // A non-blank default_search replaces the current one even when no
                                // download follows.
                                if (!pObjDefaultSearch.trim().isBlank()) {
                                    LanguageManager.defaultSearch = pObjDefaultSearch.trim()
                                }
                                if (serverVersion > localVersion) {
                                    var fullPack = LanguageManager.fetchRemotePack("/api/lang/packs/$currentLocale")
                                    if (fullPack != null) {
                                        // Fill keys missing from the server pack with the bundled one, falling back to English
                                        val baseline = LanguageManager.loadAssetPack(context, currentLocale)
                                            ?: LanguageManager.loadAssetPack(context, "en")
                                        // If neither asset pack loads, the server pack is used
                                        // unmerged.
                                        if (baseline != null) fullPack = LanguageManager.mergePacks(baseline, fullPack)
                                        val packJson = fullPack.toString()
                                        val packFile = File(context.filesDir, "lang_${currentLocale}.json")
                                        // The merged pack is written to lang_<locale>.json in
                                        // filesDir before applyPack makes it active.
                                        AppStorage.writeFile(packFile, packJson, Charsets.UTF_8)
                                        LanguageManager.applyPack(context, currentLocale, fullPack)
                                        // This is set only after both the write and the apply
                                        // return. An exception from either leaves it false.
                                        packUpdated.element = true
                                        // Logs the pack's own version when it has one, otherwise
                                        // the manifest's server version.
                                        Log.i("LanguageManager", "Language pack updated: $currentLocale v${fullPack.optInt("version", serverVersion)}")
                                    }
                                }
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, such as a JSON or I/O failure, is logged and swallowed. The
                    // callback still fires with whatever flag value was reached.
                    Log.w("LanguageManager", "refreshFromServer failed: ${e.message}")
                } finally {
                    val mainHandler = Handler(Looper.getMainLooper())
                    // Posting id 10 to the main looper makes the callback run on the main thread,
                    // once per refresh, on success and on failure alike.
                    mainHandler.post(TaskDispatcher(callback, packUpdated, 10))
                }
            }
            // This is the main-thread half of id 9. It unwraps the Ref and calls the callback with
            // true only if a pack was applied.
            10 -> {
                (t1 as (Boolean) -> Unit).invoke((t2 as Ref.BooleanRef).element)
            }
            // Tells the job scheduler the job is done, and false means no reschedule is requested.
            11 -> {
                (t1 as JobInfoSchedulerService).jobFinished(t2 as JobParameters, false)
            }
            13 -> {
                // A null exception message gives an exception holding a null message.
                val ex = t2 as Exception
                (t1 as CompatDelegate).onErrorEvent(GetCredentialUnknownException(ex.message))
            }
            // Startup sequence for the welcome screen. It blocks its thread for up to 16 seconds
            // across four 4-second latch waits, so it cannot run on the main thread.
            14 -> {
                val executor = t1 as CompatDelegate
                // activityRef comes from the delegate's impl and receives navigation, while the
                // activity from t2 serves as the Context for loading.
                val activityRef = executor.impl as WelcomeActivity
                val activity = t2 as WelcomeActivity
                val navigated = AtomicBoolean(false)

                try {
                    executor.postMessage("Connecting…")

                    // A null bootstrap means offline. Later steps then get null config objects and
                    // rely on cached data.
                    val bootstrap = ConfigBootstrap.fetchBootstrap()
                    if (bootstrap != null) {
                        executor.postMessage("Updating language…")
                    } else {
                        executor.postMessage("Offline mode…")
                    }

                    // Cached state loads synchronously first, so each later step starts from local
                    // data even if its network refresh times out.
                    LanguageManager.restoreLocale(activity)


                    AppCatalog.loadCachedCatalog(activity)
                    ChannelManager.detectAndSave(activity)

                    HomeAnimation.loadSettings(activity)
                    SearchEngines.loadCache(activity)
                    val searchEnginesData = bootstrap?.optJSONObject("search_engines")
                    if (searchEnginesData != null) {
                        SearchEngines.applyConfig(activity, searchEnginesData)
                    }

                    // Each step waits at most 4 seconds before moving on
                    val langLatch = CountDownLatch(1)
                    // Runs the id 9 language refresh. The ResultCallback holding the latch is the
                    // callback that id 10 later invokes on the main thread.
                    LanguageManager.executor.execute(TaskDispatcher(activity, ResultCallback(langLatch, 4), 9))
                    // The await result is ignored, so after 4 seconds startup continues whether or
                    // not the latch reached zero.
                    langLatch.await(4, TimeUnit.SECONDS)

                    executor.postMessage("Loading apps…")
                    val catalogLatch = CountDownLatch(1)
                    // The catalog, animation and search steps follow the same pattern one after
                    // another, each with its own executor and latch.
                    AppCatalog.executor.execute(XAppRefreshTask(2, activity, LatchSignal(catalogLatch, 0), true))
                    catalogLatch.await(4, TimeUnit.SECONDS)

                    executor.postMessage("Loading animation…")
                    val animLatch = CountDownLatch(1)
                    val homeAnimCfg = bootstrap?.optJSONObject("home_animation")
                    // homeAnimCfg is null when no bootstrap was fetched.
                    HomeAnimation.executor.execute(MultiTaskRunnable(homeAnimCfg, activity, LatchSignal(animLatch, 1), 9))
                    animLatch.await(4, TimeUnit.SECONDS)

                    val searchLatch = CountDownLatch(1)
                    val searchCfg = bootstrap?.optJSONObject("search_engines")
                    SearchEngines.executor.execute(MultiTaskRunnable(searchCfg, activity, LatchSignal(searchLatch, 2), 10))
                    searchLatch.await(4, TimeUnit.SECONDS)

                    executor.postMessage(if (bootstrap != null) "Ready" else "Offline mode")

                    // compareAndSet lets only the first path that reaches it post navigation, and
                    // the catch block uses the same guard.
                    if (navigated.compareAndSet(false, true)) {
                        // The welcome activity's main handler receives navigation, with a flag
                        // saying whether bootstrap data was received.
                        activityRef.mainHandler.post(ShowNextRunnable(activityRef, bootstrap != null, 1))
                    }
                } catch (e: Exception) {
                    // A failure at any step reloads cached data on a best-effort basis, ignores
                    // errors from that reload, and lets the user go on offline.
                    Log.e("ConfigBootstrap", "bootstrap fail: ${e.message}")
                    executor.postMessage("Continue offline")
                    try { LanguageManager.restoreLocale(activity); AppCatalog.loadCachedCatalog(activity); HomeAnimation.loadSettings(activity); SearchEngines.loadCache(activity) } catch (ignored: Exception) {}
                    if (navigated.compareAndSet(false, true)) {
                        activityRef.mainHandler.post(ShowNextRunnable(activityRef, false, 1))
                    }
                }
            }
            // Passes t2 to the delegate's error handler unchanged, without the wrapping that id 13
            // applies.
            15 -> {
                val errorValue = t2
                (t1 as CompatDelegate).onErrorEvent(errorValue)
            }
            // Runs t2, then releases one permit on t1. The finally returns the permit even when
            // the runnable throws, so threads waiting on the semaphore are not left blocked.
            23 -> {
                val runnable = t2 as Runnable
                val lock = t1 as Semaphore
                try {
                    runnable.run()
                } finally {
                    lock.release()
                }
            }
        }
    }
}
