package app.xapp

import android.content.Context
import app.data.AppHelpers
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import wxapp.w.app1.MoreAppsActivity

/**
 * The More apps screen's local choices: the saved order, the pinned ids, and the push / exclude
 * sets that decide which apps show on the home page. Everything lives in the prefs file
 * `xapp_local_order` as comma-joined ids, the form MoreAppsAction already writes `pinned_ids` in.
 */
object AppStorage {
    private const val PREFS = "xapp_local_order"
    private const val KEY_ORDER = "order_ids"
    private const val KEY_PINNED = "pinned_ids"

    // "7, x,3,-1" reads as 7,3: entries that are not positive ids are dropped, and the first
    // occurrence of a repeated id keeps its place.
    private fun readIds(context: Context, key: String): LinkedHashSet<Int> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "") ?: ""
        return raw.split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it > 0 }.toCollection(LinkedHashSet())
    }

    private fun writeIds(context: Context, key: String, ids: Collection<Int>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(key, ids.filter { it > 0 }.distinct().joinToString(",")).apply()
    }

    /** The saved More apps order, first id first. */
    fun getOrder(context: Context): List<Int> = readIds(context, KEY_ORDER).toList()

    fun saveAppOrder(context: Context, order: List<Int>) = writeIds(context, KEY_ORDER, order)

    /** Where a dragged app landed; kept beside the order under `pos_<id>`. */
    fun saveAppPosition(context: Context, id: Int, index: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("pos_$id", index).apply()
    }

    /** Pinned ids, most recently pinned first; the caller may change the set and write it back. */
    fun getPinnedIds(context: Context): MutableSet<Int> = readIds(context, KEY_PINNED)

    fun readIdSet(context: Context, key: String): Set<Int> = readIds(context, key)

    fun writeIdSet(context: Context, key: String, ids: Set<Int>) = writeIds(context, key, ids)

    /**
     * Whether the app is on the home page: shown there by default unless excluded, or pushed there
     * from the More apps menu.
     */
    fun isPushed(context: Context, app: XAppItem): Boolean {
        return (app.showOnHome && app.id !in readIdSet(context, "exclude_ids")) || app.id in readIdSet(context, "push_ids")
    }

    /**
     * Pinned apps come first in pin order, then the saved order, then every app the order does not
     * name yet, by sortOrder and then id.
     */
    fun applyOrder(context: Context, apps: List<XAppItem>): List<XAppItem> {
        val byId = apps.associateBy { it.id }
        val ids = LinkedHashSet<Int>()
        getPinnedIds(context).filterTo(ids) { it in byId }
        getOrder(context).filterTo(ids) { it in byId }
        apps.sortedWith(compareBy<XAppItem>({ it.sortOrder }, { it.id })).mapTo(ids) { it.id }
        return ids.mapNotNull(byId::get)
    }

    /**
     * Swaps the app with its neighbour in the order the grid shows (delta -1 up, +1 down) and saves
     * that order. At either end nothing moves.
     */
    fun moveApp(activity: MoreAppsActivity, id: Int, delta: Int) {
        val order = AppHelpers.positiveValues(AppCatalog.getAvailableApps(activity).map { it.id })
        val from = order.indexOf(id)
        val to = from + delta
        if (from < 0 || to !in order.indices) return
        order[from] = order[to]
        order[to] = id
        saveAppOrder(activity, order)
    }

    fun writeFile(file: File, text: String, charset: Charset) = file.writeText(text, charset)

    fun readStream(input: InputStream): ByteArray = input.readBytes()
}
