/*
 * Sets up ApiClient once per process and wraps the channel install call. init installs a
 * CookieManager backed by PrefCookieStore as the process-wide default and copies the cached
 * preferred base from the "api_bootstrap" preferences into ConfigBootstrap. It guards this with
 * double-checked locking on ApiClient.initialized, and later calls only refresh
 * ApiClient.appContext. install posts through ApiClient.request and maps the reply to an
 * ApiResult. executor is one cached thread pool shared by everyone who reads it.
 */
package app.net

import android.content.Context
import app.xapp.ConfigBootstrap
import org.json.JSONObject
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ApiSetup {

    // ===== 共享线程池 executor（只初始化一次）=====
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * 初始化 ApiClient（含 CookieManager & bootstrap）
     */
    fun init(context: Context) {
        val app = context.applicationContext

        // 已初始化，只更新 context 引用，不 panic
        if (ApiClient.initialized) {
            ApiClient.appContext = app.applicationContext
            return
        }

        // Locks on the ApiClient object; the second check keeps two racing threads from both
        // installing a cookie handler.
        synchronized(ApiClient) {
            ApiClient.appContext = app.applicationContext

            // double-check
            if (ApiClient.initialized) return

            // ===== 初始化 CookieManager（PrefCookieStore） =====
            val cookieStore = PrefCookieStore(app.applicationContext)
            CookieHandler.setDefault(
                CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL)
            )

            // ===== 读取 preferred base（缓存）=====
            val bootstrapContext = app.applicationContext
            ConfigBootstrap.appContext = bootstrapContext.applicationContext
            val preferred = bootstrapContext.applicationContext
                .getSharedPreferences("api_bootstrap", Context.MODE_PRIVATE)
                .getString("preferred_base", null)?.trimEnd('/')

            if (!preferred.isNullOrBlank()) {
                ConfigBootstrap.preferredBase = preferred
            }

            // Set last, so the fast path never skips setup that is still running.
            ApiClient.initialized = true
        }
    }

    /** 安装渠道商 */
    fun install(json: JSONObject): ApiResult {
        // tryNext401 is false, so a 401 with a body is returned here rather than retried.
        val resp = ApiClient.request("POST", "/api/channels/install", json.toString(), false)

        // null means every base URL failed.
        resp ?: return ApiResult(false, null, "网络错误")

        // The HTTP status is not visible here; only an "error" key marks failure, so a non-2xx
        // body without one yields ok = true.
        if (resp.has("error")) {
            val err = resp.optString("error")
            return ApiResult(false, resp, err)
        }

        return ApiResult(true, resp, null)
    }
}
