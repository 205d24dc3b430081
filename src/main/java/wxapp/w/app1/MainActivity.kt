package wxapp.w.app1

import android.Manifest
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.DragEvent
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.anim.MultiCallback
import app.browser.AppCardClickListener
import app.browser.AppDragListener
import app.browser.AppIconLongClickListener
import app.browser.BrowserTab
import app.browser.DragAction
import app.browser.FocusChangeListener
import app.browser.BrowserBackCallback
import app.browser.MainActivityClickListener
import app.browser.MainEditorActionListener
import app.browser.MainRunnable
import app.browser.MenuSelectCallback
import app.browser.MultiTaskRunnable
import app.browser.NotificationPermissionCallback
import app.browser.SessionLoadTask
import app.browser.ShortcutDragListener
import app.browser.TabContentDelegate
import app.browser.TabListAdapter
import app.browser.TabNavigationDelegate
import app.browser.TabProgressDelegate
import app.browser.TokenSaveCallback
import app.browser.XAppRefreshTask
import app.callback.UiCallback
import app.data.AppHelpers
import app.events.EventTaskHandler
import app.insets.InsetsDispatcher
import app.insets.TextChangeWatcher
import app.language.LanguageManager
import app.net.ApiSetup
import app.sync.BrowsePrefs
import app.xapp.AppCatalog
import app.xapp.HomeAnimation
import app.xapp.SearchEngines
import app.xapp.XAppItem
import com.google.firebase.messaging.FirebaseMessaging
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import org.mozilla.geckoview.GeckoRuntime
import org.mozilla.geckoview.GeckoSession
import org.mozilla.geckoview.GeckoSessionSettings
import wxapp.w.app1.databinding.ActivityMainBinding
import wxapp.w.app1.databinding.DialogTabsChromeBinding

/**
 * The browser screen: a home panel (search card, app shortcuts, hero) and a browser panel showing
 * the current tab's GeckoSession. The listener classes in app.browser do most of the work and call
 * back into the members here.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    val tabs = mutableListOf<BrowserTab>()
    var activeTabIndex = -1
    var browserVisible = false
    var homeSnapshot: Bitmap? = null
    var tabsDialog: Dialog? = null
    var searchCardAnimator: ValueAnimator? = null

    // The home tile hovered as a drop target (-1 for none) and the zone of it under the finger.
    // AppIconLongClickListener, in Java, resets both before a drag.
    @JvmField var dragIndex = -1
    @JvmField var dropPosition = DragAction.NONE

    var notificationPromptShown = false
    val activeErrorTouchesEmpty = AtomicBoolean(true)
    private var nextTabId = 1L
    // The browse settings generation the open tabs' sessions were set up with.
    private var prefsGeneration = 0

    // Registered with the activity so the result survives a configuration change; the settings
    // dialog of NotificationPermissionCallback launches it again when the user asks.
    val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), NotificationPermissionCallback(this))

    private val runtime: GeckoRuntime by lazy {
        GeckoRuntime.getDefault(applicationContext) ?: GeckoRuntime.create(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A notification can start this screen in a process where WelcomeActivity never ran.
        ApiSetup.init(applicationContext)
        prefsGeneration = BrowsePrefs.getPrefsGeneration(this)
        enableEdgeToEdge()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.getBooleanExtra(EXTRA_OFFLINE, false)) binding.offlineTip.visibility = View.VISIBLE
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsDispatcher(this, 10))
        // The list position is the MainActivityClickListener action of each view.
        listOf(
            binding.homeSearchBtn, binding.homeBackBtn, binding.homeForwardBtn, binding.tabApps,
            binding.tabTabsArea, binding.tabProfile, binding.backButton, binding.forwardButton,
            binding.addTabButtonArea, binding.tabsButtonArea, binding.moreButton, binding.urlClearBtn
        ).forEachIndexed { action, view -> view.setOnClickListener(MainActivityClickListener(this, action)) }
        binding.homeSearchInput.onFocusChangeListener = FocusChangeListener(this, 0)
        binding.homeSearchInput.setOnEditorActionListener(MainEditorActionListener(this, 0))
        binding.urlEditText.onFocusChangeListener = FocusChangeListener(this, 1)
        binding.urlEditText.setOnEditorActionListener(MainEditorActionListener(this, 1))
        binding.urlEditText.addTextChangedListener(TextChangeWatcher(this, 1))
        binding.swipeRefresh.setOnRefreshListener { currentTab()?.session?.reload() }
        onBackPressedDispatcher.addCallback(this, BrowserBackCallback(this))
        ensureTab()
        MainRunnable(this, 0).invoke()
        // The cached hero is shown at once; the refresh redraws it if the server has a newer one.
        MainRunnable(this, 3).invoke()
        HomeAnimation.executor.execute(MultiTaskRunnable(null, this, MainRunnable(this, 3), 9))
        // From Android 13 notifications need a runtime permission; the prompt is asked once here,
        // and with the permission in place the token is asked for quietly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        ) {
            registerPushToken(false)
        } else if (!notificationPromptShown) {
            notificationPromptShown = true
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        openFromIntent(intent)
    }

    // A notification reuses this activity (CLEAR_TOP|SINGLE_TOP), so its URL arrives here.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openFromIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        rebuildAppsGrid()
        updateTabsBadge()
        // A user agent chosen in the browse settings applies to the tabs already open from their next load.
        if (BrowsePrefs.getPrefsGeneration(this) != prefsGeneration) {
            prefsGeneration = BrowsePrefs.getPrefsGeneration(this)
            val agent = BrowsePrefs.getUaUserAgent(BrowsePrefs.getUaProfile(this)).ifBlank { null }
            tabs.forEach { it.session.settings.setUserAgentOverride(agent) }
        }
        // The grid is drawn from the local catalog first and rebuilt if the server's has changed.
        AppCatalog.executor.execute(XAppRefreshTask(2, this, MainRunnable(this, 2), false))
    }

    private fun openFromIntent(intent: Intent?) {
        val url = intent?.getStringExtra(EXTRA_OPEN_URL)?.trim()
        if (!url.isNullOrBlank()) {
            loadInTab(url)
        }
    }

    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    fun appendLog(msg: String) {
        Log.d("MainActivity", msg.trimEnd())
    }

    // ---- Tabs ----

    fun currentTab(): BrowserTab? = tabs.getOrNull(activeTabIndex)

    // Opens a session for a new tab and makes it the active one.
    private fun newTab(): BrowserTab {
        val settings = GeckoSessionSettings.Builder()
            .userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE)
        // The default profile has no user agent string and keeps the engine's own.
        val agent = BrowsePrefs.getUaUserAgent(BrowsePrefs.getUaProfile(this))
        if (agent.isNotBlank()) settings.userAgentOverride(agent)
        val session = GeckoSession(settings.build())
        session.navigationDelegate = TabNavigationDelegate(this)
        session.progressDelegate = TabProgressDelegate(this)
        session.contentDelegate = TabContentDelegate(this)
        session.open(runtime)
        val tab = BrowserTab(nextTabId++, session)
        tabs.add(tab)
        activeTabIndex = tabs.size - 1
        updateTabsBadge()
        return tab
    }

    fun ensureTab() {
        if (tabs.isEmpty()) newTab()
    }

    fun closeTab(index: Int) {
        val tab = tabs.getOrNull(index) ?: return
        if (binding.geckoView.session === tab.session) binding.geckoView.releaseSession()
        tab.session.close()
        tabs.removeAt(index)
        // The active tab keeps its place when an earlier one closes; closing the active tab makes
        // its right neighbour (or the new last tab) active.
        if (index < activeTabIndex || activeTabIndex >= tabs.size) activeTabIndex--
        updateTabsBadge()
        if (tabs.isEmpty()) {
            MainRunnable(this, 0).invoke()
        } else if (browserVisible) {
            updateHomeVisibility()
        }
    }

    // Attaches the active tab's session to the view and shows its state in the bars.
    fun restoreSession() {
        val tab = currentTab() ?: return
        if (binding.geckoView.session !== tab.session) {
            binding.geckoView.releaseSession()
            binding.geckoView.setSession(tab.session)
        }
        updateUrlBar(tab.url)
        updateNavButtons()
        updateTabsBadge()
    }

    fun updateTabsBadge() {
        binding.tabsCountBadge.text = tabs.size.toString()
        binding.homeTabsCountBadge.text = tabs.size.toString()
    }

    // Home for a blank tab that has not failed, the browser otherwise.
    fun updateHomeVisibility() {
        val tab = currentTab()
        if (tab == null || (!tab.failed && (tab.url.isBlank() || tab.url == "about:blank"))) {
            MainRunnable(this, 0).invoke()
        } else {
            showBrowser()
        }
    }

    private fun showBrowser() {
        browserVisible = true
        restoreSession()
        binding.homePanel.visibility = View.GONE
        binding.homeBottomNav.visibility = View.GONE
        binding.browserPanel.visibility = View.VISIBLE
    }

    // ---- Loading ----

    /** Shows the current tab; the page is loaded again only if it is another URL or forceReload asks it. */
    fun loadUrl(url: String, forceReload: Boolean) {
        val tab = currentTab()
        if (tab == null || forceReload || tab.url != url) {
            loadInTab(url)
        } else {
            showBrowser()
        }
    }

    fun loadInTab(url: String) {
        ensureTab()
        val tab = currentTab() ?: return
        tab.failed = false
        showBrowser()
        updateUrlBar(url)
        // Posted so the view has attached the session before the load starts.
        binding.geckoView.post(SessionLoadTask(this, tab.id, url, 0))
    }

    /** Typed text as a URL: an address as it is (http for this machine), anything else searched. */
    fun normalizeUrl(input: String): String {
        val text = input.trim()
        if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(text) && !Regex("^[^/:]+:\\d").containsMatchIn(text)) {
            return text
        }
        if (!text.contains(' ') && (text.contains('.') || text.startsWith("localhost"))) {
            val local = Regex("^(localhost|\\d+\\.\\d+\\.\\d+\\.\\d+)([:/]|$)").containsMatchIn(text)
            return (if (local) "http://" else "https://") + text
        }
        val engine = BrowsePrefs.getSearchEngine(this).ifBlank { SearchEngines.pickEngine(LanguageManager.locale) }
        val template = SearchEngines.engines[engine] ?: SearchEngines.defaultEngines[engine]
            ?: SearchEngines.defaultEngines.getValue("google")
        return template.replace("{q}", URLEncoder.encode(text, "UTF-8"))
    }

    fun submitHomeSearch() {
        val text = binding.homeSearchInput.text?.toString()?.trim().orEmpty()
        if (text.isBlank()) return
        binding.homeSearchInput.clearFocus()
        loadInTab(normalizeUrl(text))
    }

    fun focusPage() {
        binding.urlEditText.clearFocus()
        getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(binding.urlEditText.windowToken, 0)
        binding.geckoView.requestFocus()
    }

    fun updateUrlBar(url: String) {
        binding.urlEditText.setText(if (url == "about:blank") "" else url)
    }

    fun updateClearButton(hasFocus: Boolean) {
        val show = hasFocus && !binding.urlEditText.text.isNullOrEmpty()
        binding.urlClearBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateNavButtons() {
        val tab = currentTab()
        val back = tab?.canGoBack == true
        val forward = tab?.canGoForward == true
        listOf(binding.backButton to back, binding.homeBackBtn to back,
            binding.forwardButton to forward, binding.homeForwardBtn to forward).forEach { (button, on) ->
            button.isEnabled = on
            button.alpha = if (on) 1f else 0.4f
        }
    }

    fun syncOpenedTabAfterPageUpdate(session: GeckoSession, url: String) {
        val tab = tabs.firstOrNull { it.session === session } ?: return
        // A page that got as far as a location change has loaded, so an earlier failure is over.
        tab.failed = false
        tab.failedMessage = ""
        if (currentTab() === tab) {
            updateUrlBar(url)
            updateNavButtons()
        }
    }

    fun markOpenedTabFailed(tab: BrowserTab?, uri: String, diag: String, session: GeckoSession) {
        if (tab != null) {
            tab.failed = true
            tab.failedMessage = diag
            // The failed address stays on the tab, so the bar shows it and Refresh tries it again.
            tab.url = uri
            if (tab.title.isBlank()) tab.title = titleFromUrl(uri)
        }
        if (currentTab()?.session === session) {
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
            updateUrlBar(uri)
            updateNavButtons()
        }
    }

    /** Loads a small page naming the failure into the session. */
    fun showErrorPage(title: String, detail: String, session: GeckoSession) {
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" +
            AppHelpers.escapeHtml(title) + "</title></head><body style=\"font-family:sans-serif;padding:24px\"><h2>" +
            AppHelpers.escapeHtml(title) + "</h2><p>" + AppHelpers.escapeHtml(detail) + "</p></body></html>"
        session.loadUri("data:text/html;base64," + Base64.encodeToString(html.toByteArray(), Base64.NO_WRAP))
    }

    /** The OAuth page navigated to wa4://oauth/google: its tab closes and the login screen takes the URI. */
    fun completeGoogleLogin(uri: Uri, session: GeckoSession) {
        MultiTaskRunnable(this, uri, session, 4).run()
    }

    // ---- Thumbnails and the tab switcher ----

    fun captureGeckoView(cb: UiCallback?) {
        val tab = currentTab()
        // Only a page on screen can be captured; otherwise the callback runs at once.
        if (!browserVisible || tab == null || binding.geckoView.session !== tab.session) {
            cb?.invoke()
            return
        }
        binding.geckoView.capturePixels().accept({ bitmap ->
            if (bitmap != null) {
                tab.thumbnail = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / 3), maxOf(1, bitmap.height / 3), true)
            }
            cb?.invoke()
        }, EventTaskHandler(this, cb ?: {}, 0))
    }

    fun captureHomePanel(cb: UiCallback) {
        val panel = binding.homePanel
        if (panel.width > 0 && panel.height > 0) {
            val bitmap = Bitmap.createBitmap(maxOf(1, panel.width / 3), maxOf(1, panel.height / 3), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.scale(1 / 3f, 1 / 3f)
            panel.draw(canvas)
            homeSnapshot = bitmap
        }
        cb.invoke()
    }

    /** Returns to home after keeping a picture of the page for the tab switcher. */
    fun refreshThumbnail() {
        captureGeckoView(MainRunnable(this, 0))
    }

    @Suppress("UNCHECKED_CAST")
    fun showTabsSwitcher() {
        val sheet = DialogTabsChromeBinding.inflate(layoutInflater)
        // The app's own theme, not floating, so the switcher fills the screen and its cards get Material styles.
        val dialog = Dialog(this, R.style.Theme_WABrowser)
        dialog.setContentView(sheet.root)
        val select = MenuSelectCallback(this, dialog, 2)
        sheet.tabsSwitcherTitle.text = LanguageManager.translate("tabs", "Tabs") + " (" + tabs.size + ")"
        sheet.tabsSwitcherNewLabel.text = LanguageManager.translate("new_tab", "New tab")
        sheet.tabsSwitcherDone.text = LanguageManager.translate("done", "Done")
        lateinit var adapter: TabListAdapter
        adapter = TabListAdapter(
            MainRunnable(this, 5) as () -> List<BrowserTab>,
            MainRunnable(this, 6) as () -> Int,
            MainRunnable(this, 7) as () -> Bitmap?,
            { index ->
                closeTab(index)
                sheet.tabsSwitcherTitle.text = LanguageManager.translate("tabs", "Tabs") + " (" + tabs.size + ")"
                adapter.notifyDataSetChanged()
                if (tabs.isEmpty()) dialog.dismiss()
            },
            { index -> select.invoke(index) }
        )
        sheet.tabsSwitcherGrid.layoutManager = GridLayoutManager(this, 2)
        sheet.tabsSwitcherGrid.adapter = adapter
        sheet.tabsSwitcherClose.setOnClickListener { dialog.dismiss() }
        sheet.tabsSwitcherDone.setOnClickListener { dialog.dismiss() }
        sheet.tabsSwitcherFab.setOnClickListener {
            dialog.dismiss()
            resetHomeSearch(this)
        }
        dialog.setOnDismissListener { if (tabsDialog === dialog) tabsDialog = null }
        tabsDialog = dialog
        dialog.show()
    }

    // ---- Push ----

    fun registerPushToken(notify: Boolean) {
        // Without a configured Firebase app getInstance throws; that is a failed token like any other.
        val messaging = try {
            FirebaseMessaging.getInstance()
        } catch (e: IllegalStateException) {
            MultiCallback(0).onFailure(e)
            return
        }
        messaging.token
            .addOnSuccessListener { token -> TokenSaveCallback(this, notify).invoke(token) }
            .addOnFailureListener(MultiCallback(0))
    }

    // ---- Home grid ----

    fun cancelSearchCardAnimator(restoreBackground: Boolean) {
        searchCardAnimator?.cancel()
        searchCardAnimator = null
        if (restoreBackground) binding.homeSearchCard.setBackgroundResource(R.drawable.bg_search_card)
    }

    /** One cell per visible app, in the saved order, and the More tile last. */
    fun rebuildAppsGrid() {
        dragIndex = -1
        dropPosition = DragAction.NONE
        val grid = binding.appsGrid
        grid.removeAllViews()
        val more = XAppItem(-1, LanguageManager.translate("more_apps", "More"), "", "", "",
            Color.parseColor("#64748B"), true, Int.MAX_VALUE, emptyList())
        (AppCatalog.loadVisibleApps(this) + more).forEach { app -> grid.addView(buildTile(app, app === more)) }
    }

    private fun buildTile(app: XAppItem, isMore: Boolean): LinearLayout {
        val iconSize = dpToPx(56)
        val wrapSize = iconSize + dpToPx(16)
        val cell = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            clipChildren = false
            clipToPadding = false
            tag = if (isMore) -1 else app.id
            // Four columns across the grid, whose side margins are 16dp each.
            layoutParams = GridLayout.LayoutParams().apply {
                width = (resources.displayMetrics.widthPixels - dpToPx(32)) / 4
                setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setMargins(0, dpToPx(4), 0, dpToPx(4))
            }
        }
        val wrap = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(wrapSize, wrapSize)
            clipChildren = false
            clipToPadding = false
        }
        val ring = View(this).apply {
            layoutParams = FrameLayout.LayoutParams(wrapSize, wrapSize)
            setBackgroundResource(R.drawable.bg_app_icon_drag_ring)
            alpha = 0f
            visibility = View.INVISIBLE
            tag = "ring"
        }
        wrap.addView(ring)
        for ((side, gravity) in listOf("insertLeft" to Gravity.START, "insertRight" to Gravity.END)) {
            wrap.addView(View(this).apply {
                layoutParams = FrameLayout.LayoutParams(dpToPx(3), (iconSize * 0.72f).toInt(), Gravity.CENTER_VERTICAL or gravity)
                setBackgroundResource(R.drawable.bg_home_drag_insert_bar)
                alpha = 0f
                visibility = View.INVISIBLE
                tag = side
            })
        }
        val icon = ImageView(this).apply {
            layoutParams = FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER)
            setBackgroundResource(R.drawable.bg_app_icon)
            setPadding(28, 28, 28, 28)
            scaleType = ImageView.ScaleType.CENTER_CROP
            tag = "icon"
            setOnClickListener(AppCardClickListener(isMore, this@MainActivity, app))
        }
        // The More tile has no icon URL, so it gets its own drawable through the fallback.
        AppCatalog.loadIcon(this, app.iconUrl, icon, if (isMore) R.drawable.ic_more_horiz else R.drawable.ic_globe, app.color)
        wrap.addView(icon)
        val label = TextView(this).apply {
            text = app.name
            setTextColor(Color.parseColor("#334155"))
            textSize = 12f
            gravity = Gravity.CENTER
            maxLines = 1
            tag = "label"
        }
        cell.addView(wrap)
        cell.addView(label)
        if (isMore) {
            // A tile dropped on More moves to the end.
            cell.setOnDragListener(ShortcutDragListener(this, cell))
        } else if (app.id > 0) {
            icon.setOnLongClickListener(AppIconLongClickListener(this, icon, app))
            cell.setOnDragListener(AppDragListener(this, app, cell, icon, 0))
        }
        return cell
    }

    /** Saves a new home order through apply, rebuilds the grid and pops the tiles that moved. */
    fun refreshOrder(originIds: Set<Int>, apply: (List<Int>) -> Unit) {
        val before = AppCatalog.loadVisibleApps(this).map { it.id }
        apply(before.filter { it > 0 })
        val after = AppCatalog.loadVisibleApps(this).map { it.id }
        val changed = originIds.filter { it > 0 }.toMutableSet()
        after.forEachIndexed { index, id -> if (before.indexOf(id) != index) changed.add(id) }
        rebuildAppsGrid()
        val grid = binding.appsGrid
        var animated = 0
        for (i in 0 until grid.childCount) {
            val child = grid.getChildAt(i)
            if ((child.tag as? Int) !in changed) continue
            child.alpha = 0.35f
            child.scaleX = 0.88f
            child.scaleY = 0.88f
            child.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay((animated++ * 30L).coerceAtMost(120L))
                .setDuration(180L)
                .setInterpolator(OvershootInterpolator(1.06f))
                .start()
        }
    }

    // Every tile but the target loses its drop hint and settles into the dimmed drag look.
    fun animateTilesExcept(targetId: Int) {
        val grid = binding.appsGrid
        for (i in 0 until grid.childCount) {
            val cell = grid.getChildAt(i) as? ViewGroup ?: continue
            val id = cell.tag as? Int ?: continue
            if (id != targetId) clearDropIndicator(cell, true)
        }
    }

    // The ring for a swap, or the bar on the side where the tile will be inserted.
    fun animateDropIndicator(cell: LinearLayout, icon: ImageView, zone: DragAction, animated: Boolean) {
        val duration = if (animated) 110L else 0L
        val ring = cell.findViewWithTag<View>("ring")
        val shown = when (zone) {
            DragAction.SWAP -> ring
            DragAction.INSERT_BEFORE -> cell.findViewWithTag<View>("insertLeft")
            DragAction.INSERT_AFTER -> cell.findViewWithTag<View>("insertRight")
            else -> null
        }
        for (tag in listOf("ring", "insertLeft", "insertRight")) {
            val view = cell.findViewWithTag<View>(tag) ?: continue
            if (view !== shown) view.visibility = View.INVISIBLE
        }
        icon.animate().cancel()
        shown?.visibility = View.VISIBLE
        shown?.animate()?.alpha(1f)?.setDuration(duration)?.start()
        // The icon grows into the ring, or steps 4dp away from the insert bar.
        val shift = when (zone) {
            DragAction.INSERT_BEFORE -> dpToPx(4).toFloat()
            DragAction.INSERT_AFTER -> -dpToPx(4).toFloat()
            else -> 0f
        }
        val scale = if (zone == DragAction.SWAP) 1.06f else 1f
        icon.animate().scaleX(scale).scaleY(scale).alpha(1f).translationX(shift).setDuration(duration).start()
        icon.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    fun resetDragState() {
        dragIndex = -1
        dropPosition = DragAction.NONE
        val grid = binding.appsGrid
        for (i in 0 until grid.childCount) {
            val cell = grid.getChildAt(i) as? ViewGroup ?: continue
            val icon = findIconView(cell) ?: continue
            clearDropIndicator(cell, false)
            setDropHighlight(cell, false)
            icon.translationZ = 0f
            icon.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).setDuration(140L).start()
            cell.findViewWithTag<View>("label")?.animate()?.alpha(1f)?.setDuration(140L)?.start()
        }
    }

    companion object {
        const val EXTRA_OPEN_URL = "extra_open_url"
        // Set by WelcomeActivity when the start could not reach the server.
        const val EXTRA_OFFLINE = "extra_offline"

        fun titleFromUrl(url: String): String =
            try {
                Uri.parse(url).host?.removePrefix("www.")?.ifBlank { null } ?: url
            } catch (e: Exception) {
                url
            }

        fun navigateHistory(tab: BrowserTab, forward: Boolean) {
            if (forward) tab.session.goForward() else tab.session.goBack()
        }

        /** New tab: a blank tab, shown as home with the search cleared and focused. */
        fun resetHomeSearch(activity: MainActivity) {
            activity.tabsDialog?.dismiss()
            activity.captureGeckoView(null)
            activity.newTab()
            MainRunnable(activity, 0).invoke()
            activity.binding.homeSearchInput.setText("")
            activity.binding.homeSearchInput.requestFocus()
        }

        fun populateBookmarks(list: LinearLayout, activity: MainActivity, empty: TextView, dialog: AlertDialog) {
            list.removeAllViews()
            val items = AppHelpers.loadBookmarks(activity)
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            items.forEach { item ->
                list.addView(TextView(activity).apply {
                    text = item.title.ifBlank { item.url }
                    textSize = 15f
                    maxLines = 2
                    val pad = activity.dpToPx(12)
                    setPadding(pad, pad, pad, pad)
                    setOnClickListener {
                        dialog.dismiss()
                        activity.loadInTab(item.url)
                    }
                })
            }
        }

        // Same rule as MoreAppsActivity.dropMode: the outer 28% on each side inserts, the middle swaps.
        fun dropZoneFor(cell: LinearLayout, e: DragEvent): DragAction {
            val width = cell.width
            if (width <= 0) return DragAction.SWAP
            val edge = 0.28f * width
            return when {
                e.x < edge -> DragAction.INSERT_BEFORE
                e.x > width - edge -> DragAction.INSERT_AFTER
                else -> DragAction.SWAP
            }
        }

        fun clearDropIndicator(cell: ViewGroup, animated: Boolean) {
            for (tag in listOf("ring", "insertLeft", "insertRight")) {
                val view = cell.findViewWithTag<View>(tag) ?: continue
                view.animate().cancel()
                if (animated) {
                    view.animate().alpha(0f).setDuration(90L).withEndAction { view.visibility = View.INVISIBLE }.start()
                } else {
                    view.alpha = 0f
                    view.visibility = View.INVISIBLE
                }
            }
            if (animated) {
                findIconView(cell)?.animate()?.scaleX(0.96f)?.scaleY(0.96f)?.alpha(0.78f)?.translationX(0f)?.setDuration(90L)?.start()
            }
        }

        fun findIconView(cell: ViewGroup): ImageView? = cell.findViewWithTag<View>("icon") as? ImageView

        fun setDropHighlight(cell: ViewGroup, on: Boolean) {
            findIconView(cell)?.setBackgroundResource(if (on) R.drawable.bg_app_icon_drag_target else R.drawable.bg_app_icon)
        }
    }
}
