/*
 * Keeps the set of hidden app items as one JSON snapshot file per item under the app's files
 * directory, mirrored in the in-memory map hiddenItems and guarded by lock. The reading and hiding
 * entry points first call refreshFromDisk, which rebuilds the map from the snap_ files only while
 * ready is false. When no snapshot is found, it migrates two older formats into snapshot files and
 * scans again. Each full refresh and each hide also rewrites ids.txt, a sorted list of the ids.
 * Hiding an item also removes its id from the favorites preference set.
 */
package app.xapp

import android.content.Context
import android.graphics.Color
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import wxapp.w.app1.MoreAppsActivity

object HiddenAppStore {

    /**
     * Guards hiddenItems and ready. refreshFromDisk and writeIdsFile do not synchronize on their
     * own.
     */
    val lock = Any()
    /**
     * Maps item id to its stored snapshot, filled in directory listing order, so readers sort when
     * they need a stable order.
     */
    val hiddenItems = LinkedHashMap<Int, XAppItem>()

    /**
     * While true, refreshFromDisk returns at once. Within this object only getDeletedItems sets it
     * back to false, which forces a full rescan.
     */
    var ready = false

    /**
     * Set when a file could not be written at all. The migrations clear it before they start and
     * keep their source while it is set, so nothing hidden is lost to a full or unwritable store.
     */
    private var writeFailed = false

    /**
     * Clears ready so the result reflects the files on disk rather than an earlier scan, then
     * returns the hidden items with catalog data where available.
     */
    fun getDeletedItems(activity: MoreAppsActivity): List<XAppItem> = synchronized(lock) {
        ready = false
        val context = activity.applicationContext
        refreshFromDisk(context)

        if (hiddenItems.isEmpty()) {
            Log.i(TAG, "deletedItems empty")
            return@synchronized emptyList()
        }

        // The overlay goes into a copy, so catalog entries never replace the snapshots held in
        // hiddenItems.
        val result = LinkedHashMap<Int, XAppItem>()
        for ((id, snap) in hiddenItems) result[id] = snap

        // Prefer the catalog's current data over the stored snapshot
        for (item in AppCatalog.apps) {
            // Catalog items that are not hidden are ignored. Hidden ids missing from the catalog
            // keep their stored snapshot.
            if (result.containsKey(item.id)) result[item.id] = item
        }

        // Orders by sortOrder, then id. Example: id 7 and id 9 with sortOrder Int.MAX_VALUE and id
        // 3 with sortOrder 5 come out as 3, 7, 9.
        result.values.sortedWith(compareBy<XAppItem> { it.sortOrder }.thenBy { it.id })
            .also { items ->
                Log.i(TAG, "deletedItems count=${items.size} ids=${items.map { it.id }}")
            }
    }

    fun hideItem(context: Context, item: XAppItem) {
        // Ids of zero or below are never stored, matching the checks in isHidden, ensureSnapshot
        // and the scans.
        if (item.id <= 0) return
        val app = context.applicationContext
        synchronized(lock) {
            refreshFromDisk(app)
            val snapshot = XAppItem(
                id = item.id,
                name = item.name,
                url = item.url,
                iconUrl = item.iconUrl,
                description = item.description,
                color = item.color,
                showOnHome = item.showOnHome,
                sortOrder = item.sortOrder,
                locales = item.locales
            )
            // The map is updated before ids.txt is written, so the new id is included. Hiding the
            // same id again overwrites its snapshot.
            hiddenItems[item.id] = snapshot
            saveSnapshot(app, snapshot)
            writeIdsFile(app)
            Log.i(TAG, "hide id=${item.id} total=${hiddenItems.size} -> ${hiddenItems.keys.toList()}")
        }
        if (item.id > 0) {
            // A hidden item is also dropped from the favorites
            val sp = app.getSharedPreferences("xapp_favorites", Context.MODE_PRIVATE)
            // Entries that are not numeric drop out here and are therefore also removed from the
            // stored set when it is written back. This runs outside the lock.
            val stored = sp.getStringSet("ids", emptySet())?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()
            val ids = LinkedHashSet<Int>(stored).apply {
                remove(item.id)
            }
            sp.edit().putStringSet("ids", ids.map { it.toString() }.toSet()).apply()
        }
    }

    fun isHidden(context: Context, itemId: Int): Boolean {
        if (itemId <= 0) return false
        synchronized(lock) {
            val app = context.applicationContext
            refreshFromDisk(app)
            return hiddenItems.containsKey(itemId)
        }
    }

    fun load(context: Context) {
        synchronized(lock) {
            val app = context.applicationContext
            refreshFromDisk(app)
        }
    }

    /**
     * Returns true only when it wrote a new file, and the legacy migration uses that result to
     * count an id as migrated. An existing snapshot is never overwritten. Catalog data is used
     * when the catalog has the id, otherwise a placeholder. It does not update hiddenItems.
     */
    fun ensureSnapshot(context: Context, itemId: Int): Boolean {
        if (itemId <= 0) return false
        val file = File(storeDir(context), "snap_$itemId.json")
        if (file.exists()) return false
        val item = AppCatalog.findById(itemId)
            ?: defaultItem(itemId)
        saveSnapshot(context, item)
        return true
    }

    private const val TAG = "XAppHidden"

    /**
     * Every snapshot and ids.txt live in this directory.
     */
    fun storeDir(context: Context): File = File(context.filesDir, "xapp_hidden_store")

    fun refreshFromDisk(context: Context) {
        if (ready) return
        hiddenItems.clear()
        val dir = storeDir(context)
        if (!dir.exists()) dir.mkdirs()

        dir.listFiles()?.filter { it.isFile && it.name.startsWith("snap_") && it.name.endsWith(".json") }
            ?.forEach { f ->
                val fallbackId = f.name.removePrefix("snap_").removeSuffix(".json").toIntOrNull() ?: 0
                readSnapshot(f, fallbackId)?.let { item ->
                    if (item.id > 0) hiddenItems[item.id] = item
                }
            }

        // Nothing stored yet: migrate older storage formats, then scan again
        if (hiddenItems.isEmpty()) {
            // The v2 file runs first. The id-only legacy keys go through ensureSnapshot, so they
            // skip ids the v2 step already wrote. The snapshots_json key overwrites them.
            migrateV2(context)
            migrateLegacyPrefs(context)
            dir.listFiles()?.filter { it.isFile && it.name.startsWith("snap_") && it.name.endsWith(".json") }
                ?.forEach { f ->
                    val fallbackId = f.name.removePrefix("snap_").removeSuffix(".json").toIntOrNull() ?: 0
                    readSnapshot(f, fallbackId)?.let { item ->
                        if (item.id > 0) hiddenItems[item.id] = item
                    }
                }
        }

        // Runs even when nothing was found, which leaves ids.txt empty.
        writeIdsFile(context)
        ready = true
        Log.i(TAG, "refreshFromDisk total=${hiddenItems.size} ids=${hiddenItems.keys.toList()}")
    }

    /**
     * Reads four legacy keys: snapshots_json, a JSON object of items keyed by id; ids_json, a JSON
     * array; ids_csv, a comma-separated string; and ids, a string set. Example: ids_csv " 4, x,7"
     * yields ids 4 and 7.
     */
    private fun migrateLegacyPrefs(context: Context) {
        val prefs = context.getSharedPreferences("xapp_hidden", Context.MODE_PRIVATE)
        var migrated = false
        writeFailed = false

        prefs.getString("snapshots_json", null)?.takeIf { it.isNotBlank() }?.let { raw ->
            try {
                val obj = JSONObject(raw)
                obj.keys().forEach { key ->
                    val json = obj.optJSONObject(key) ?: return@forEach
                    val fallbackId = key.toIntOrNull() ?: 0
                    parseItem(json, fallbackId)?.let { item ->
                        saveSnapshot(context, item)
                        migrated = true
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "migrate snaps fail: ${e.message}")
            }
        }

        prefs.getString("ids_json", null)?.let { raw ->
            try {
                val arr = JSONArray(raw)
                for (i in 0 until arr.length()) {
                    // A non-numeric array entry becomes 0, and ensureSnapshot ignores it.
                    val id = arr.optInt(i, 0)
                    if (ensureSnapshot(context, id)) migrated = true
                }
            } catch (e: Exception) {
                // a malformed legacy list is skipped
            }
        }

        prefs.getString("ids_csv", null)?.let { raw ->
            raw.split(',').map { it.trim() }.mapNotNull { it.toIntOrNull() }.forEach { id ->
                if (ensureSnapshot(context, id)) migrated = true
            }
        }

        prefs.getStringSet("ids", null)?.let { set ->
            HashSet(set).mapNotNull { it.toIntOrNull() }.forEach { id ->
                if (ensureSnapshot(context, id)) migrated = true
            }
        }

        if (migrated && !writeFailed) {
            // Cleared only when at least one snapshot was written and none failed. Otherwise the
            // prefs stay and are tried again on the next empty load.
            prefs.edit().clear().commit()
            Log.i(TAG, "migrated legacy prefs")
        }
    }

    private fun migrateV2(context: Context) {
        // Expects an "items" object of full items keyed by id and an "ids" array.
        val file = File(context.filesDir, "xapp_hidden_v2.json")
        if (!file.exists()) return
        try {
            writeFailed = false
            val json = JSONObject(file.readText(Charsets.UTF_8))
            json.optJSONObject("items")?.let { items ->
                items.keys().forEach { key ->
                    val obj = items.optJSONObject(key) ?: return@forEach
                    val fallbackId = key.toIntOrNull() ?: 0
                    parseItem(obj, fallbackId)?.let { saveSnapshot(context, it) }
                }
            }
            json.optJSONArray("ids")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val id = arr.optInt(i, 0)
                    // The ids array only fills gaps that items left, using catalog data or a
                    // placeholder.
                    if (id > 0 && !File(storeDir(context), "snap_$id.json").exists()) {
                        saveSnapshot(context, AppCatalog.findById(id) ?: defaultItem(id))
                    }
                }
            }
            // Deleted only after every entry was written. Any exception keeps the file, so the
            // next empty load retries it.
            if (writeFailed) throw java.io.IOException("a snapshot could not be written")
            file.delete()
            Log.i(TAG, "migrated v2 file")
        } catch (e: Exception) {
            Log.w(TAG, "migrate v2 fail: ${e.message}")
        }
    }

    /**
     * Placeholder for an id with no other data: name "App 12" for id 12, empty links, a grey
     * colour, not shown on home, and sortOrder Int.MAX_VALUE, so it sorts after ordered items.
     */
    private fun defaultItem(itemId: Int) = XAppItem(
        id = itemId,
        name = "App $itemId",
        url = "",
        iconUrl = "",
        description = "",
        color = Color.parseColor("#94A3B8"),
        showOnHome = false,
        sortOrder = Int.MAX_VALUE
    )

    private fun parseItem(json: JSONObject, fallbackId: Int): XAppItem? {
        // An explicit "id" key wins over the fallback even when it is 0 or negative. For example,
        // {"id":0} with fallback 5 returns null.
        val id = if (json.has("id")) json.optInt("id") else fallbackId
        if (id <= 0) return null
        val raw = json.opt("color")
        var color = Color.parseColor("#94A3B8")
        if (raw != null) {
            try {
                // A number is taken as the ARGB value. A string starting with "#" goes to
                // Color.parseColor. Any other string is read as hex, so "ff94a3b8" becomes
                // 0xFF94A3B8 and then a negative Int, the form saveSnapshot writes.
                color = when (raw) {
                    is Number -> raw.toLong().toInt()
                    else -> {
                        val s = raw.toString().trim()
                        if (s.startsWith("#")) Color.parseColor(s) else s.toLong(16).toInt()
                    }
                }
            } catch (e: Exception) {
                // an unparsable color keeps the default
            }
        }
        return XAppItem(
            id = id,
            name = json.optString("name", "App $id"),
            url = json.optString("url", ""),
            iconUrl = json.optString("iconUrl", ""),
            description = json.optString("description", ""),
            color = color,
            showOnHome = json.optBoolean("showOnHome", false),
            sortOrder = json.optInt("sortOrder", Int.MAX_VALUE)
        )
    }

    /**
     * Unreadable files and malformed JSON yield null, so the scan skips that file.
     */
    private fun readSnapshot(file: File, fallbackId: Int): XAppItem? = try {
        val json = JSONObject(file.readText(Charsets.UTF_8))
        parseItem(json, fallbackId)
    } catch (e: Exception) {
        Log.w(TAG, "read ${file.name} fail: ${e.message}")
        null
    }

    private fun saveSnapshot(context: Context, item: XAppItem) {
        val dir = storeDir(context)
        val file = File(dir, "snap_${item.id}.json")
        val json = JSONObject().apply {
            put("id", item.id)
            put("name", item.name)
            put("url", item.url)
            put("iconUrl", item.iconUrl)
            put("description", item.description)
            // Written as unsigned hex without "#". For example, opaque white (-1) becomes
            // "ffffffff", which parseItem reads back through toLong(16).
            put("color", java.lang.Long.toHexString(item.color.toLong() and 0xFFFFFFFFL))
            put("showOnHome", item.showOnHome)
            put("sortOrder", item.sortOrder)
        }
        writeFile(file, json.toString())
    }

    /**
     * One id per line in ascending order, for example ids {9, 3} give "3\n9". It reads hiddenItems
     * without taking the lock itself.
     */
    fun writeIdsFile(context: Context) {
        val dir = storeDir(context)
        val ids = hiddenItems.keys.filter { it > 0 }.sorted()
        writeFile(File(dir, "ids.txt"), ids.joinToString("\n"))
    }

    /**
     * Overwrites the whole file. fd.sync pushes the bytes to storage before the stream closes.
     */
    private fun writeFile(file: File, text: String) {
        // A file without a parent directory is skipped silently, without setting writeFailed.
        val parent = file.parentFile ?: return
        if (!parent.exists()) parent.mkdirs()
        try {
            FileOutputStream(file).use { out ->
                out.write(text.toByteArray(Charsets.UTF_8))
                out.fd.sync()
            }
        } catch (e: Exception) {
            Log.e(TAG, "write ${file.name} fail: ${e.message}")
            try {
                // A single retry through a different write path.
                file.writeText(text, Charsets.UTF_8)
            } catch (e2: Exception) {
                Log.e(TAG, "write fallback fail: ${e2.message}")
                // A partly written file would pass for a stored snapshot in the next migration.
                file.delete()
                // Only the migrations reset this flag, so a failure during a hide stays set until
                // the next migration starts.
                writeFailed = true
            }
        }
    }
}
