/*
 * Shows every available app in a four-column grid and every deleted app in a second grid below it.
 * Both grids are rebuilt from scratch by reloadApps, using AppCatalog and HiddenAppStore, whenever
 * the data changes. Each app cell is a vertical LinearLayout tagged with the app id. Its child
 * views are found later by string tags, which clearDragHints and resetDragState depend on. Drag
 * progress is held in dragIndex and dragMode, and both are reset on every reload. Menu, click,
 * drag and restore handlers are separate listener classes that receive this activity, and binding
 * must be set in onCreate before any of them run.
 */
package wxapp.w.app1

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.base.TaskDispatcher
import app.browser.AppDragListener
import app.browser.AppIconLongClickListener
import app.browser.AppIconReadyCallback
import app.browser.DragAction
import app.browser.MoreAppsAction
import app.browser.MoreAppsClickListener
import app.browser.MoreAppsConfirmListener
import app.browser.MoreAppsLongClickListener
import app.browser.MoreAppsScrollRunnable
import app.browser.XAppRefreshTask
import app.xapp.RefreshCallback
import app.drag.UiTaskRunnable
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import app.xapp.AppCatalog
import app.xapp.XAppItem as AppItem
import app.xapp.AppStorage
import app.xapp.HiddenAppStore
import app.xapp.GeckoSessionHolder
import java.io.File
import wxapp.w.app1.databinding.ActivityMoreAppsBinding

class MoreAppsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; every other method reads it, so calling one earlier throws.
     */
    lateinit var binding: ActivityMoreAppsBinding
    /**
     * -1 means no cell is being dragged; reloadApps and resetDragState put it back to -1 and NONE.
     */
    var dragIndex = -1
    var dragMode = DragAction.NONE

    // Hides the drag ring and insert bars of a cell; when animated, the icon also settles into its dimmed drag look.
    fun clearDragHints(cell: ViewGroup, animated: Boolean) {
        // Each lookup may return null, for example on a placeholder cell, so every use below is
        // null-safe.
        val ring = cell.findViewWithTag<View>("ring")
        val insertLeft = cell.findViewWithTag<View>("insertLeft")
        val insertRight = cell.findViewWithTag<View>("insertRight")
        // Running fades are cancelled first so they cannot keep changing alpha after it is forced
        // to 0 here.
        if (!animated) {
            ring?.animate()?.cancel()
            insertLeft?.animate()?.cancel()
            insertRight?.animate()?.cancel()
            ring?.visibility = View.INVISIBLE
            ring?.alpha = 0f
            insertLeft?.visibility = View.INVISIBLE
            insertLeft?.alpha = 0f
            insertRight?.visibility = View.INVISIBLE
            insertRight?.alpha = 0f
            return
        }
        // In the animated path the views stay visible during the 90 ms fade and turn INVISIBLE
        // only when it ends.
        ring?.animate()?.alpha(0f)?.setDuration(90L)?.withEndAction { ring.visibility = View.INVISIBLE }?.start()
        insertLeft?.animate()?.alpha(0f)?.setDuration(90L)?.withEndAction { insertLeft.visibility = View.INVISIBLE }?.start()
        insertRight?.animate()?.alpha(0f)?.setDuration(90L)?.withEndAction { insertRight.visibility = View.INVISIBLE }?.start()
        val icon = cell.findViewWithTag<View>("icon") as? ImageView
        // The icon is left dimmed and slightly shrunk; resetDragState is what brings it back to
        // full size and opacity.
        icon?.animate()?.scaleX(0.96f)?.scaleY(0.96f)?.alpha(0.78f)?.translationX(0f)?.setDuration(90L)?.start()
    }

    // The outer 28% on each side of a cell inserts before/after it; the middle swaps.
    fun dropMode(cell: LinearLayout, event: DragEvent): DragAction {
        val width = cell.width
        // Before layout the width is 0, so the edge zones would be empty; a plain swap is returned
        // instead.
        if (width <= 0) {
            return DragAction.SWAP
        }
        val x = event.x
        // Example: a 200 px cell gives edge 56, so x < 56 inserts before, x > 144 inserts after,
        // and 56 to 144 inclusive swaps.
        val edge = 0.28f * width
        return when {
            x < edge -> DragAction.INSERT_BEFORE
            x > width - edge -> DragAction.INSERT_AFTER
            else -> DragAction.SWAP
        }
    }

    /**
     * Builds the layout params for the cell at a given position in a fixed four-column grid, with
     * the column equal to position % 4 and the row equal to position / 4.
     */
    fun GridLayout.createCellParams(position: Int, gapPx: Int): GridLayout.LayoutParams {
        val col = position % 4
        val row = position / 4
        val horizontalPadding = dpToPx(32)
        // The grid's own width is used once it has been laid out. Before that, the root width
        // minus 32 dp is used, and failing that the screen width minus 32 dp. The reloadApps call
        // from onCreate runs before layout, so it takes a fallback.
        val availableWidth = when {
            this.width > 0 -> this.width
            binding.root.width > 0 -> (binding.root.width - horizontalPadding).coerceAtLeast(0)
            else -> (this@MoreAppsActivity.resources.displayMetrics.widthPixels - horizontalPadding).coerceAtLeast(0)
        }
        // Example: 1000 px available and an 8 dp gap of 21 px give (1000 - 84) / 4 = 229 px per
        // cell, never less than 56 dp.
        val cellWidth = ((availableWidth - (gapPx * 4)) / 4)
            .coerceAtLeast(dpToPx(56))
        return GridLayout.LayoutParams(
            GridLayout.spec(row, GridLayout.TOP, 0f),
            GridLayout.spec(col),
        ).apply {
            width = cellWidth
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Half a gap on every side adds up to one full gap between neighbouring cells.
            setMargins(gapPx / 2, gapPx / 2, gapPx / 2, gapPx / 2)
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        }
    }

    // Applies a new order, reloads the grid and briefly pops the cells whose position changed.
    fun refreshOrder(originIds: Set<Int>, onApply: (List<Int>) -> Unit) {
        // The index of each id before the change is recorded so moved cells can be detected
        // afterwards.
        val before = AppCatalog.getAvailableApps(this).map { it.id }
        val beforeIndex = before.withIndex().associate { it.value to it.index }
        // The callback gets only positive ids and must persist the new order, because after is
        // read back from AppCatalog straight afterwards.
        onApply(before.filter { it > 0 })
        val after = AppCatalog.getAvailableApps(this).map { it.id }
        val changed = LinkedHashSet<Int>()
        // The cells named in originIds always pop, even if their index did not change.
        // LinkedHashSet drops an id that also moved, so no cell animates twice.
        originIds.filter { it > 0 }.forEach { changed.add(it) }
        // Example: before [3, 5, 7] and after [5, 3, 7] mark 5 and 3 as changed but not 7.
        after.forEachIndexed { index, id ->
            if (id > 0 && beforeIndex[id] != index) {
                changed.add(id)
            }
        }
        // The grid is rebuilt before animating because reloadApps replaces every view; changed
        // cells are then found by their Int tag.
        reloadApps()
        if (changed.isNotEmpty()) {
            val grid = binding.moreAppsGrid
            var animated = 0
            for (i in 0 until grid.childCount) {
                val child = grid.getChildAt(i)
                val id = child.tag as? Int
                if (id != null && changed.contains(id)) {
                    child.animate().cancel()
                    child.alpha = 0.35f
                    child.scaleX = 0.88f
                    child.scaleY = 0.88f
                    // Each popping cell starts 30 ms after the previous one, capped at 120 ms, so
                    // the fifth and every later cell start together.
                    child.animate().alpha(1f).scaleX(1f).scaleY(1f)
                        .setStartDelay((animated * 30L).coerceAtMost(120L))
                        .setDuration(180L)
                        .setInterpolator(OvershootInterpolator(1.06f))
                        .start()
                    animated++
                }
            }
        }
    }


    /**
     * Rebuilds both grids from current data, clears drag state, and then restores the previous
     * scroll offset.
     */
    fun reloadApps() {
        dragIndex = -1
        dragMode = DragAction.NONE
        binding.moreDeletedSection.visibility = View.VISIBLE
        binding.moreDeletedTitle.text = LanguageManager.translate("deleted_apps", "Deleted")
        binding.moreDeletedEmpty.text = LanguageManager.translate("no_deleted_apps", "No deleted apps")
        // The offset is taken before the grids are emptied, because the shrinking content would
        // otherwise clamp the scroll position.
        val restoreScroll = binding.moreScroll.scrollY
        var deleted: List<AppItem> = emptyList()
        var apps: List<AppItem> = emptyList()
        // If loading fails, whatever list was not yet read stays empty, so the empty-state texts
        // show instead of a crash.
        try {
            deleted = HiddenAppStore.getDeletedItems(this)
            apps = AppCatalog.getAvailableApps(this)
        } catch (error: Exception) {
            Log.e("MoreApps", "load apps fail: ${error.message}", error)
        }
        binding.moreAppsGrid.removeAllViews()
        binding.moreDeletedGrid.removeAllViews()
        if (apps.isEmpty()) {
            binding.moreEmpty.visibility = View.VISIBLE
            binding.moreEmpty.text = LanguageManager.translate("no_more_apps", "No apps")
        } else {
            binding.moreEmpty.visibility = View.GONE
            apps.forEach { app ->
                val cellSize = dpToPx(56)
                val cellGap = dpToPx(8)
                val cellPadding = dpToPx(8)
                val cellOuterSize = cellSize + cellPadding * 2
                val insertBarWidth = dpToPx(3)
                val iconWrapSize = cellOuterSize
                val grid = binding.moreAppsGrid
                // The child count before this cell is added is the cell's own position.
                val index = grid.childCount
                val itemLayout = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Clipping is turned off so the scaled ring and icon can draw past the cell
                    // bounds during drag effects.
                    clipChildren = false
                    clipToPadding = false
                    layoutParams = grid.createCellParams(index, cellGap)
                    // This Int tag is what refreshOrder matches against; the child views use
                    // String tags instead.
                    tag = app.id
                }

                val iconWrap = FrameLayout(this).apply {
                    layoutParams = LinearLayout.LayoutParams(iconWrapSize, iconWrapSize)
                    clipChildren = false
                    clipToPadding = false
                    tag = "iconWrap"
                }

                // The ring starts hidden, transparent and at 88% scale until a drag reveals it.
                val ring = View(this).apply {
                    layoutParams = FrameLayout.LayoutParams(iconWrapSize, iconWrapSize)
                    setBackgroundResource(R.drawable.bg_app_icon_drag_ring)
                    alpha = 0f
                    scaleX = 0.88f
                    scaleY = 0.88f
                    visibility = View.INVISIBLE
                    tag = "ring"
                }

                val insertLeft = View(this).apply {
                    // Each insert bar is 3 dp wide and 72% of the icon height, for example about
                    // 40 dp for a 56 dp icon.
                    val lp = FrameLayout.LayoutParams(insertBarWidth, (cellSize * 0.72f).toInt())
                    lp.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                    lp.marginStart = dpToPx(1)
                    layoutParams = lp
                    setBackgroundResource(R.drawable.bg_home_drag_insert_bar)
                    alpha = 0f
                    visibility = View.INVISIBLE
                    tag = "insertLeft"
                }

                val insertRight = View(this).apply {
                    val lp = FrameLayout.LayoutParams(insertBarWidth, (cellSize * 0.72f).toInt())
                    lp.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                    lp.marginEnd = dpToPx(1)
                    layoutParams = lp
                    setBackgroundResource(R.drawable.bg_home_drag_insert_bar)
                    alpha = 0f
                    visibility = View.INVISIBLE
                    tag = "insertRight"
                }

                val iconView = ImageView(this).apply {
                    layoutParams = FrameLayout.LayoutParams(cellSize, cellSize).apply {
                        gravity = Gravity.CENTER
                    }
                    setBackgroundResource(R.drawable.bg_app_icon)
                    // This padding is in raw pixels, not dp, so the visible icon inset varies with
                    // screen density.
                    setPadding(28, 28, 28, 28)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    tag = "icon"
                    setOnClickListener(MoreAppsClickListener(this@MoreAppsActivity, app, 1))
                }
                AppCatalog.loadIcon(this, app.iconUrl, iconView, R.drawable.ic_globe, app.color)

                val pinDot = View(this).apply {
                    val dotSize = dpToPx(10)
                    layoutParams = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                        gravity = Gravity.TOP or Gravity.END
                        topMargin = cellPadding + 2
                        marginEnd = topMargin
                    }
                    // The pinned ids are read from AppStorage again for every cell on each reload.
                    val isPinned = AppStorage.getPinnedIds(this@MoreAppsActivity).contains(app.id)
                    // The dot shows only for pinned apps with a positive id.
                    visibility = if (isPinned && app.id > 0) View.VISIBLE else View.GONE
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.parseColor("#1E4D8C"))
                    }
                    tag = "pin"
                }

                // Only positive ids get the icon long-press and the drop target; the label below
                // attaches its long-press listener for every app.
                if (app.id > 0) {
                    iconView.setOnLongClickListener(AppIconLongClickListener(this, app, iconView, 0))
                    itemLayout.setOnDragListener(AppDragListener(this, app, itemLayout, iconView, 1))
                }

                val label = TextView(this).apply {
                    text = app.name
                    setTextColor(Color.parseColor("#334155"))
                    textSize = 12f
                    gravity = Gravity.CENTER
                    setPadding(0, 6, 0, 0)
                    setTypeface(typeface, Typeface.NORMAL)
                    maxLines = 2
                    tag = "label"
                    setOnLongClickListener(AppIconLongClickListener(this@MoreAppsActivity, app, iconView, 1))
                }

                // The add order sets the drawing order: the ring is at the bottom, and the pin dot
                // is drawn over the icon.
                iconWrap.addView(ring)
                iconWrap.addView(insertLeft)
                iconWrap.addView(insertRight)
                iconWrap.addView(iconView)
                iconWrap.addView(pinDot)

                itemLayout.addView(iconWrap)
                itemLayout.addView(label)
                grid.addView(itemLayout)
            }
            // Padding runs once all real cells exist, so only the last partial row is filled.
            binding.moreAppsGrid.padGridRow(dpToPx(8))
        }
        binding.moreDeletedSection.visibility = View.VISIBLE
        if (deleted.isEmpty()) {
            binding.moreDeletedEmpty.visibility = View.VISIBLE
            binding.moreDeletedGrid.visibility = View.GONE
        } else {
            binding.moreDeletedEmpty.visibility = View.GONE
            binding.moreDeletedGrid.visibility = View.VISIBLE
            deleted.forEach { app ->
                val cellSize = dpToPx(56)
                val cellGap = dpToPx(8)
                val itemLayout = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Deleted cells are drawn at 55% opacity and carry no tags or drag listener,
                    // so the drag helpers cannot touch them.
                    alpha = 0.55f
                    layoutParams = binding.moreDeletedGrid.createCellParams(binding.moreDeletedGrid.childCount, cellGap)
                }
                val iconView = ImageView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(cellSize, cellSize)
                    setBackgroundResource(R.drawable.bg_app_icon)
                    setPadding(28, 28, 28, 28)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setOnClickListener(MoreAppsClickListener(this@MoreAppsActivity, app, 0))
                    setOnLongClickListener(MoreAppsLongClickListener(this@MoreAppsActivity, app))
                }
                AppCatalog.loadIcon(this, app.iconUrl, iconView, R.drawable.ic_globe, app.color)
                val label = TextView(this).apply {
                    text = app.name
                    setTextColor(Color.parseColor("#94A3B8"))
                    textSize = 12f
                    gravity = Gravity.CENTER
                    setPadding(0, 10, 0, 0)
                    setOnClickListener(MoreAppsClickListener(this@MoreAppsActivity, app, 0))
                    maxLines = 2
                }
                itemLayout.addView(iconView)
                itemLayout.addView(label)
                binding.moreDeletedGrid.addView(itemLayout)
            }
            binding.moreDeletedGrid.padGridRow(dpToPx(8))
        }
        // Posting lets the new content be laid out before the saved scroll offset is applied.
        binding.moreScroll.post(UiTaskRunnable(this, restoreScroll, 2))
    }

    /**
     * The result is truncated toward zero; for example 8 dp at a density of 2.625 gives 21 px.
     */
    fun dpToPx(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            resources.displayMetrics,
        ).toInt()
    }

    fun openApp(app: AppItem) {
        // The Gecko session is opened before the shell activity starts, and the app's fields
        // travel to it as intent extras.
        GeckoSessionHolder.openSession(applicationContext)
        startActivity(Intent(this, XAppShellActivity::class.java)
            .putExtra("xapp_id", app.id)
            .putExtra("xapp_name", app.name)
            .putExtra("xapp_url", app.url)
            .putExtra("xapp_desc", app.description)
            .putExtra("xapp_icon", app.iconUrl))
    }

    // Fills the last row with invisible placeholders so the cells keep their column width.
    fun GridLayout.padGridRow(gapPx: Int) {
        // Example: 10 cells leave a remainder of 2, so 2 placeholders are added at positions 10
        // and 11.
        val remainder = childCount % 4
        if (remainder == 0) {
            return
        }
        repeat(4 - remainder) {
            val placeholder = View(this@MoreAppsActivity).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                isClickable = false
                isFocusable = false
                // Each placeholder uses the current child count, so successive ones land in the
                // next columns; their 1 px height keeps the row from growing.
                layoutParams = createCellParams(childCount, gapPx).apply {
                    height = 1
                }
            }
            addView(placeholder)
        }
    }

    /**
     * Returns every cell in the app grid to its idle look after a drag ends.
     */
    fun resetDragState() {
        dragIndex = -1
        dragMode = DragAction.NONE
        val grid = binding.moreAppsGrid
        val count = grid.childCount
        for (i in 0 until count) {
            // Children that are not groups, or that have no icon such as placeholders, are
            // skipped.
            val cell = grid.getChildAt(i) as? ViewGroup ?: continue
            val icon = cell.findViewWithTag<View>("icon") as? ImageView ?: continue
            clearDragHints(cell, false)
            // The icon background goes back to the normal drawable, replacing any drag background.
            icon.setBackgroundResource(R.drawable.bg_app_icon)
            icon.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).setDuration(140L).start()
            cell.findViewWithTag<TextView>("label")?.animate()?.alpha(1f)?.setDuration(140L)?.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityMoreAppsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The store is loaded before the first reloadApps so the deleted grid reads current data;
        // binding is already set at that point.
        GeckoSessionHolder.openSession(applicationContext)
        ViewCompat.setOnApplyWindowInsetsListener(binding.moreAppsRoot, InsetsDispatcher(this, 11))
        binding.moreBackBtn.setOnClickListener { finish() }
        binding.moreTitle.text = LanguageManager.translate("app_center", "App Center")
        binding.moreDeletedTitle.text = LanguageManager.translate("deleted_apps", "Deleted")
        binding.moreDeletedEmpty.text = LanguageManager.translate("no_deleted_apps", "No deleted apps")
        binding.moreDeletedSection.visibility = View.VISIBLE
        HiddenAppStore.load(applicationContext)
        reloadApps()
        // Posted to root so the scroll runnable runs after the first layout pass.
        binding.root.post(MoreAppsScrollRunnable(this, 0))
    }

    override fun onResume() {
        super.onResume()
        // On first launch this is a second reload right after onCreate; it then queues an
        // XAppRefreshTask on AppCatalog.executor with a RefreshCallback bound to this activity.
        reloadApps()
        AppCatalog.executor.execute(XAppRefreshTask(2, this, RefreshCallback(this, 1), false))
    }

    /**
     * Removes an app from the hidden store, moves it to the front of the order, reloads, and can
     * then hand it to the home screen.
     */
    fun restoreApp(app: AppItem, pushToHome: Boolean) {
        val id = app.id
        // Ids of zero or below are rejected with a toast and change nothing.
        if (id <= 0) {
            Toast.makeText(this, "Invalid app", Toast.LENGTH_SHORT).show()
            return
        }
        if (id > 0) {
            val context = applicationContext.applicationContext
            // All hidden-store changes happen under HiddenAppStore.lock. The store is re-read from
            // disk, the app's snap_<id>.json file is deleted, and its entry is removed. The store
            // is then reloaded with ready cleared, and the ids file is rewritten only when the id
            // was present.
            synchronized(HiddenAppStore.lock) {
                HiddenAppStore.refreshFromDisk(context)
                val hidden = HiddenAppStore.hiddenItems
                val before = hidden.keys.toList()
                if (!hidden.containsKey(id)) {
                    Log.w("XAppHidden", "unhide: id=$id not found in $before")
                    File(HiddenAppStore.storeDir(context), "snap_$id.json").delete()
                    HiddenAppStore.ready = false
                    HiddenAppStore.refreshFromDisk(context)
                } else {
                    File(HiddenAppStore.storeDir(context), "snap_$id.json").delete()
                    hidden.remove(id)
                    HiddenAppStore.ready = false
                    HiddenAppStore.refreshFromDisk(context)
                    val after = hidden.keys.toList()
                    Log.i("XAppHidden", "unhide id=$id before=$before after=$after")
                    HiddenAppStore.writeIdsFile(context)
                }
            }
        }
        val appContext = applicationContext
        synchronized(HiddenAppStore.lock) {
            HiddenAppStore.ready = false
            HiddenAppStore.refreshFromDisk(appContext.applicationContext)
        }
        if (id > 0) {
            // Restored apps move to the front of the order.
            val order = AppStorage.getOrder(this).toMutableList()
            order.remove(id)
            order.add(0, id)
            AppStorage.saveAppOrder(this, order)
        }
        Toast.makeText(this, LanguageManager.translate("xapp_restored", "Restored"), Toast.LENGTH_SHORT).show()
        reloadApps()
        // The store is re-read again under the lock, and its hidden ids are counted to decide
        // whether the scroll runnable is posted.
        val stillHiddenCount = synchronized(HiddenAppStore.lock) {
            HiddenAppStore.ready = false
            HiddenAppStore.refreshFromDisk(applicationContext)
            LinkedHashSet(HiddenAppStore.hiddenItems.keys)
        }.size
        if (stillHiddenCount > 0) {
            binding.moreScroll.post(MoreAppsScrollRunnable(this, 1))
        }
        if (pushToHome) {
            // Posted on root so it runs after the rebuilt grid has been queued for layout.
            binding.root.post(TaskDispatcher(this, app, 6))
        }
    }

    /**
     * Builds a long-press menu for apps with a positive id. It uses two parallel lists, so
     * labels[i] and actions[i] must stay paired; there are six entries.
     */
    fun showAppMenu(app: AppItem, iconView: ImageView) {
        if (app.id <= 0) return
        // Whether the app is already on the home screen decides if the first entry adds it there
        // or removes it.
        val inHome = AppStorage.isPushed(this, app)
        val isPinned = AppStorage.getPinnedIds(this).contains(app.id)
        val labels = ArrayList<String>()
        val actions = ArrayList<() -> Unit>()
        if (inHome) {
            labels.add(LanguageManager.translate("remove_from_home", "Remove from Home"))
            actions.add(MoreAppsAction(this, app, 0))
        } else {
            labels.add(LanguageManager.translate("push_to_home", "Add to Home"))
            actions.add(MoreAppsAction(this, app, 1))
        }
        labels.add(LanguageManager.translate("drag_sort", "Drag to reorder"))
        actions.add(AppIconReadyCallback(iconView, this, app))
        labels.add(LanguageManager.translate("move_up", "Move up"))
        actions.add(MoreAppsAction(this, app, 2))
        labels.add(LanguageManager.translate("move_down", "Move down"))
        actions.add(MoreAppsAction(this, app, 3))
        labels.add(if (isPinned) LanguageManager.translate("unpin_app", "Unpin") else LanguageManager.translate("pin_app", "Pin to top"))
        actions.add(MoreAppsAction(this, app, 4))
        labels.add(LanguageManager.translate("delete_xapp", "Delete"))
        actions.add(MoreAppsAction(this, app, 5))
        // getOrNull ignores any position outside the action list instead of throwing.
        AlertDialog.Builder(this)
            .setTitle(app.name)
            .setItems(labels.toTypedArray()) { _, which -> actions.getOrNull(which)?.invoke() }
            .show()
    }

    /**
     * Offers Cancel, which only dismisses, Restore, and Restore & Open; the last two share one
     * listener class with different mode values.
     */
    fun showRestoreDialog(app: AppItem) {
        AlertDialog.Builder(this)
            .setTitle(app.name)
            .setMessage(LanguageManager.translate("restore_xapp_message", "Restore this app? It will be moved to the top of the list."))
            .setNegativeButton(LanguageManager.translate("cancel", "Cancel"), null)
            .setPositiveButton(LanguageManager.translate("restore_xapp", "Restore"), MoreAppsConfirmListener(this, app, 0))
            .setNeutralButton(LanguageManager.translate("restore_and_open", "Restore & Open"), MoreAppsConfirmListener(this, app, 1))
            .show()
    }
}
