/*
 * Performs a UI step in one of two roles, chosen by mode. Mode 0 applies a Google auth config to
 * LoginActivity and compares it with the previous config to decide whether a delayed full re-apply
 * is needed. Any other mode finishes a page load in MainActivity. It clears the progress UI for
 * the visible tab and, when flag is set, records the page in local history, merging quick repeat
 * visits. It then asks HistorySync to sync if a user session is stored.
 */
package app.browser

import android.content.Context
import android.net.Uri
import android.view.View
import app.account.GoogleConfig as GoogleAuthConfig
import app.base.TaskDispatcher
import androidx.appcompat.app.AppCompatActivity
import app.data.AppHelpers
import app.sync.HistoryItem
import app.sync.HistorySync
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.MainActivity

class UiUpdateTask(
    val host: AppCompatActivity,
    val subject: Any?,
    val flag: Boolean,
    val previous: Any?,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val loginActivity = host as LoginActivity
                // A finishing activity is left untouched.
                if (loginActivity.isFinishing) {
                    return
                }
                val config = subject as GoogleAuthConfig?
                if (config == null) {
                    // A null config with flag false marks the config as not loaded. With flag
                    // true, only the loading mask is cleared and the earlier settings stay in
                    // place.
                    if (!flag) {
                        loginActivity.configLoaded = false
                        loginActivity.updateViewState()
                        return
                    } else {
                        loginActivity.setLoadingMask(false)
                    }
                } else {
                    if (flag) {
                        val old = previous as GoogleAuthConfig?
                        if (old != null) {
                            // If none of these five fields changed, the new config is saved and
                            // copied onto the activity without being applied again.
                            if (old.enabled == config.enabled && old.passwordAuthEnabled == config.passwordAuthEnabled && old.forceOauth == config.forceOauth && old.clientId == config.clientId && old.mode == config.mode) {
                                AppHelpers.saveAuthConfig(loginActivity, config)
                                loginActivity.googleEnabled = config.enabled
                                loginActivity.clientId = config.clientId
                                loginActivity.passwordAuthEnabled = config.passwordAuthEnabled
                                loginActivity.setLoadingMask(false)
                                loginActivity.updateGoogleButton()
                                return
                            }
                            // A changed config keeps the mask shown and is applied through
                            // TaskDispatcher mode 4 after 280 ms, not at once.
                            loginActivity.setLoadingMask(true)
                            loginActivity.mainHandler.postDelayed(
                                TaskDispatcher(loginActivity, config, 4),
                                280
                            )
                            return
                        }
                    }
                    // This is reached when flag is false or when there was no previous config, and
                    // the config is applied directly.
                    loginActivity.applyAuthConfig(config, true)
                    loginActivity.setLoadingMask(false)
                }
            }
            else -> {
                val mainActivity = host as MainActivity
                val activeTab = mainActivity.currentTab()?.session
                val session = subject as GeckoSession?
                if (activeTab === session) {
                    mainActivity.binding.progressBar.progress = 100
                    mainActivity.binding.progressBar.visibility = View.GONE
                    mainActivity.binding.swipeRefresh.isRefreshing = false
                    mainActivity.updateNavButtons()
                    if (flag) {
                        mainActivity.binding.geckoView.postDelayed(
                            TaskDispatcher(mainActivity, session, 5),
                            280
                        )
                    }
                }
                if (!flag) {
                    return
                }
                val tab = previous as BrowserTab?
                if (tab == null || tab.isGoogleOAuth) {
                    return
                }
                // The skip flag covers only one load, so the next load is recorded again.
                if (tab.skipHistoryOnNextLoad) {
                    tab.skipHistoryOnNextLoad = false
                    return
                }
                val pageUrl = tab.url.trim()
                // historyRecordedForLoad together with an unchanged URL means this load was
                // already recorded.
                if (!AppHelpers.isWebUrl(pageUrl) || (tab.historyRecordedForLoad && tab.lastHistoryUrl == pageUrl)) {
                    return
                }
                val recordedTitle = tab.title
                val entries = AppHelpers.loadHistory(mainActivity).toMutableList()
                val now = System.currentTimeMillis()
                val latest = entries.filter { it.url.trim() == pageUrl }.maxByOrNull { it.visitedAt }
                var savedTitle = recordedTitle
                // A visit to the same URL within 1500 ms replaces the latest entry for that URL
                // instead of adding one. The copy keeps that entry's id and moves it to the front
                // with the new time. Example: an entry at time t and this load at t+900 ms leave
                // one entry at t+900. A load at t+2000 leaves two entries.
                if (latest != null && now - latest.visitedAt < 1500L) {
                    // Removal is by identity, so other entries with the same URL remain.
                    entries.removeAll { it === latest }
                    if (savedTitle.isBlank()) {
                        savedTitle = latest.title
                    }
                    if (savedTitle.isBlank()) {
                        // Fall back to the host without "www.", or the URL itself
                        savedTitle = pageUrl
                        try {
                            val host = Uri.parse(pageUrl).host
                            if (host != null) {
                                savedTitle = host.removePrefix("www.")
                            }
                        } catch (e: Exception) {
                        }
                    }
                    entries.add(0, latest.copy(title = savedTitle, visitedAt = now))
                } else {
                    if (savedTitle.isBlank()) {
                        savedTitle = try {
                            Uri.parse(pageUrl).host?.removePrefix("www.") ?: pageUrl
                        } catch (e: Exception) {
                            pageUrl
                        }
                    }
                    entries.add(
                        0,
                        HistoryItem(
                            id = now,
                            title = savedTitle,
                            url = pageUrl,
                            visitedAt = now
                        )
                    )
                }
                // New entries go to the front, so taking 500 keeps the most recent ones.
                AppHelpers.saveHistory(mainActivity, entries.take(500))
                tab.historyRecordedForLoad = true
                tab.lastHistoryUrl = pageUrl
                val prefs = mainActivity.getSharedPreferences("user_session", Context.MODE_PRIVATE)
                // A sync is requested only when the stored session is marked logged in and has a
                // non-blank api_token.
                val hasLogin = prefs.getBoolean("logged_in", false) && !prefs.getString("api_token", null).isNullOrBlank()
                if (hasLogin) {
                    HistorySync.requestSync(mainActivity.applicationContext)
                }
            }
        }
    }
}
