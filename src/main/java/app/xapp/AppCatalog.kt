/*
 * Holds the app catalog in memory and turns it into the lists the screens show. loadCachedCatalog
 * fills apps from the JSON saved in preferences, through parseApps, or from a built-in list of
 * eight entries. It needs to run before the list and lookup methods, because until then they only
 * see an empty list. loadVisibleApps and getAvailableApps both filter by LanguageManager.locale
 * and HiddenAppStore, then order the result and pass it through ChannelManager. fetchJson tries
 * each ApiHosts base in turn, and loadIcon hands icon downloads to the shared single-thread
 * executor.
 */
package app.xapp

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import app.browser.ApiHosts
import app.language.LanguageManager
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import wxapp.w.app1.MoreAppsActivity

/**
 * [AppCatalog] — XApp 应用目录：缓存读取、过滤与排序。
 */
object AppCatalog {

    /** 图标加载等后台任务使用的单线程执行器。 */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** 主线程 Handler。 */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /** 已解析并缓存的应用项。 */
    @JvmField @Volatile var apps: List<XAppItem> = emptyList()

    /**
     * 根据 locale 过滤应用。
     * 规则：
     * - 应用的 locales 为空 -> true
     * - 应用的 locales 包含 locale -> true
     * - 其他 -> false
     */
    fun getAppsForLocale(locale: String): List<XAppItem> =
        apps.filter { it.locales.isEmpty() || locale in it.locales }

    /**
     * 从多个 API 镜像按顺序尝试 GET，返回第一个成功的 JSON。
     * 若全部失败则返回 null。
     */
    @JvmStatic fun fetchJson(path: String): JSONObject? {
        // Hosts are tried in list order. A non-2xx code, a blank body, an exception or invalid
        // JSON moves on to the next host, and null is returned only after every host has failed.
        for (base in ApiHosts.hosts) {
            var conn: HttpURLConnection? = null
            try {
                // trimEnd keeps a single slash between the parts, so a base ending in "/" with the
                // path "/items" does not yield "//items". The path is expected to bring its own
                // leading slash.
                val url = URL("${base.trimEnd('/')}$path")
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 8000
                conn.requestMethod = "GET"

                // Reading responseCode sends the request. The 5 s connect and 8 s read timeouts
                // limit how long each host can hold up the loop.
                val code = conn.responseCode
                val responseText = if (code in 200..299) {
                    conn.inputStream?.bufferedReader()?.readText().orEmpty()
                } else {
                    conn.errorStream?.bufferedReader()?.readText().orEmpty()
                }

                // Only a 2xx response with non-blank text is parsed. If JSONObject throws on
                // malformed text, the catch below logs it and the next host is tried.
                if (code in 200..299 && responseText.isNotBlank()) {
                    return JSONObject(responseText)
                }
            } catch (e: Exception) {
                Log.d("XAppManager", "fetch fail $base$path: ${e.message}")
            } finally {
                // Runs on every path, including the early return of a parsed object.
                conn?.disconnect()
            }
        }
        return null
    }

    /** 通过 ID 查找应用。 */
    fun findById(id: Int): XAppItem? = apps.firstOrNull { it.id == id }

    /**
     * 获取首页可见应用（最多 15 个）。
     *
     * @param context 应用上下文；为 null 时返回仅标记为 show_on_home 的应用。
     */
    fun loadVisibleApps(context: Context?): List<XAppItem> {
        // The locale is read once, so every app is checked against the same value.
        val locale = LanguageManager.locale
        val activeApps = apps.filter { app ->
            val localeOk = app.locales.isEmpty() || locale in app.locales
            if (!localeOk) return@filter false
            // With a context, show_on_home is ignored and visibility comes from the hidden store
            // and AppStorage. Without one, only show_on_home decides.
            if (context != null) !HiddenAppStore.isHidden(context, app.id) && AppStorage.isPushed(context, app) else app.showOnHome
        }
        val orderedApps = if (context != null) {
            if (activeApps.isEmpty()) {
                activeApps
            } else {
                val appMap = activeApps.associateBy { it.id }
                val activeIds = activeApps.map { it.id }.toSet()
                // 用户保存的首页顺序：逗号分隔的应用 ID
                val savedOrder = context.getSharedPreferences("xapp_home_order", Context.MODE_PRIVATE)
                    .getString("home_order_ids", "") ?: ""
                // Saved IDs are parsed leniently. Non-numeric pieces, zero, negatives and IDs no
                // longer active are dropped, but duplicates survive this step.
                val orderedIds = savedOrder.split(',')
                    .mapNotNull { it.trim().toIntOrNull() }
                    .filter { it > 0 }
                    .filter { it in activeIds }
                // If no saved ID survives, the default order applies: sortOrder, then id.
                if (orderedIds.isEmpty()) {
                    activeApps.sortedWith(compareBy<XAppItem>({ it.sortOrder }, { it.id }))
                } else {
                    // LinkedHashSet keeps first-seen order and removes duplicate IDs. For example,
                    // saved "7,3,7" with active apps sorted as 3,5,7 gives 7,3 followed by the
                    // remaining 5, so the result is 7,3,5.
                    val ordered = LinkedHashSet(orderedIds)
                    // 未出现在保存顺序中的应用按默认排序追加在后面
                    val remaining = activeApps
                        .sortedWith(compareBy<XAppItem>({ it.sortOrder }, { it.id }))
                        .map { it.id }
                        .filterNot { it in ordered }
                    ordered.addAll(remaining)
                    // Every ID here came from activeApps, so each lookup finds its item.
                    ordered.mapNotNull(appMap::get)
                }
            }
        } else {
            activeApps.sortedWith(compareBy<XAppItem>({ it.sortOrder }, { it.id }))
        }
        // 通道过滤
        val result = if (context != null) {
            ChannelManager.filterChannels(context, orderedApps, forHome = true)
        } else orderedApps
        // The 15-item cap is applied after channel filtering, so apps removed by ChannelManager do
        // not take up slots.
        return result.take(15)
    }

    /**
     * 读取缓存中的目录 JSON；若结果仍为空则使用默认列表。
     */
    fun loadCachedCatalog(ctx: androidx.appcompat.app.AppCompatActivity) {
        val sp = ctx.getSharedPreferences("xapp_catalog", Context.MODE_PRIVATE)
        val cached = sp.getString("cache_json", null)
        // A missing, unparsable or empty cached list leaves apps unchanged; only a non-empty
        // parsed list replaces it.
        if (cached != null) {
            try {
                val json = JSONObject(cached)
                val items = parseApps(json.optJSONArray("items"))
                if (items.isNotEmpty()) apps = items
            } catch (_: Exception) { /* ignore */ }
        }

        // If still empty, use the built-in default list
        if (apps.isEmpty()) {
            // The defaults are used only while apps is still empty, so they never overwrite a list
            // loaded earlier.
            apps = listOf(
                XAppItem(1, "Exam Hub", "https://www.bing.com/search?q=exam", "", "", Color.parseColor("#3B82F6"), true, 10, emptyList()),
                XAppItem(2, "Drive", "https://www.bing.com/search?q=cloud+drive", "", "", Color.parseColor("#10B981"), true, 20, emptyList()),
                XAppItem(3, "Novels", "https://www.bing.com/search?q=novels", "", "", Color.parseColor("#6366F1"), true, 30, emptyList()),
                XAppItem(4, "AI Write", "https://www.bing.com/search?q=ai+writing", "", "", Color.parseColor("#0EA5E9"), true, 40, emptyList()),
                XAppItem(5, "Study", "https://www.bing.com/search?q=study", "", "", Color.parseColor("#EF4444"), true, 50, emptyList()),
                XAppItem(6, "Scanner", "https://www.bing.com/search?q=scanner", "", "", Color.parseColor("#2563EB"), true, 60, emptyList()),
                XAppItem(7, "Slides", "https://www.bing.com/search?q=presentation", "", "", Color.parseColor("#F97316"), true, 70, emptyList()),
                XAppItem(8, "Sports", "https://www.bing.com/search?q=sports", "", "", Color.parseColor("#22C55E"), true, 80, emptyList())
            )
        }
    }

    /**
     * 将图标 URL 加载到 [ImageView]。
     * 若 URL 为空，使用占位资源并着色；否则在后台线程加载。
     */
    fun loadIcon(context: Context, iconUrl: String, imageView: ImageView, fallbackRes: Int, fallbackColor: Int) {
        // A blank URL shows the fallback resource tinted with fallbackColor, and no background
        // work is started.
        if (iconUrl.isBlank()) {
            imageView.setImageResource(fallbackRes)
            imageView.setColorFilter(fallbackColor)
            return
        }
        // Clears any tint left from a placeholder, so a reused ImageView does not tint the
        // downloaded icon.
        imageView.clearColorFilter()
        val url = UrlUtils.normalizeUrl(iconUrl)
        // The executor has one thread, so icon loads run one at a time in the order they were
        // submitted.
        executor.execute(IconLoader(context, url, imageView, fallbackRes, fallbackColor))
    }

    /**
     * 供 [MoreAppsActivity] 调用 — 返回可见且已本地化的应用，按排序顺序排列。
     */
    fun getAvailableApps(activity: MoreAppsActivity): List<XAppItem> {
        val locale = LanguageManager.locale
        val localeFiltered = getAppsForLocale(locale)
        // Unlike the home list, this ignores show_on_home and AppStorage.isPushed and has no
        // 15-item cap.
        val visible = localeFiltered.filterNot { HiddenAppStore.isHidden(activity, it.id) }
        // 通道过滤
        val ordered = AppStorage.applyOrder(activity, visible)
        return ChannelManager.filterChannels(activity, ordered, forHome = false)
    }

    /** 解析 API 响应数组为应用列表。 */
    @JvmStatic fun parseApps(json: JSONArray?): List<XAppItem> {
        // A null array gives an empty list, which loadCachedCatalog treats as having nothing to
        // replace.
        if (json == null) return emptyList()
        val list = mutableListOf<XAppItem>()
        for (i in 0 until json.length()) {
            val obj = json.optJSONObject(i) ?: continue
            // Entries with is_active false are skipped; a missing flag counts as active.
            if (!obj.optBoolean("is_active", true)) continue
            val colorHex = obj.optString("color", "#3B82F6")
            // A missing or unparsable color falls back to the same default as the optString
            // default.
            val color = try { Color.parseColor(colorHex) } catch (_: Exception) { Color.parseColor("#3B82F6") }
            list.add(
                XAppItem(
                    id = obj.optInt("id"),
                    name = obj.optString("name"),
                    url = obj.optString("url"),
                    iconUrl = obj.optString("icon_url"),
                    description = obj.optString("description"),
                    color = color,
                    showOnHome = obj.optBoolean("show_on_home", true),
                    sortOrder = obj.optInt("sort_order", 0),
                    locales = obj.optJSONArray("locales")
                        ?.let { arr ->
                            buildList {
                                // Each locale is trimmed and blank ones are dropped. A missing
                                // array gives an empty list, which the locale filters treat as
                                // matching every locale.
                                for (j in 0 until arr.length()) {
                                    val locale = arr.optString(j).trim()
                                    if (locale.isNotEmpty()) add(locale)
                                }
                            }
                        } ?: emptyList()
                )
            )
        }
        return list
    }
}
