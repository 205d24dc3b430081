/*
 * Keeps one wrapped object in impl, with kind recording which role the instance plays. Each
 * constructor sets kind first and then builds or stores impl. Each interface method casts impl to
 * the type its role expects, so calling a method meant for another role throws ClassCastException.
 * The roles cover content info and its builder, insets padding for a rail, accessibility dismiss
 * and close commands, profile-install logging, delayed submenu hover handling, a simple stack and
 * posting messages to an activity's handler.
 */
package app.compat

import android.content.ClipData
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.drawerlayout.widget.DrawerLayout
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import app.base.TaskDispatcher
import app.rail.RailPaddingFlags
import app.swipe.SwipeDismissState
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigation.NavigationView
import java.util.ArrayList
import java.util.logging.Logger
import wxapp.w.app1.WelcomeActivity

// 按 kind 区分所包装的对象（impl）及其行为
open class CompatDelegate : ProfileInstaller.DiagnosticsCallback, ViewUtils.OnApplyWindowInsetsListener, MenuBuilder.Callback, A1.X_2, S.d_2, S.f_2, W.e_2, AccessibilityViewCommand, MenuItemHoverListener {
    /**
     * Only perform and toString branch on this value; the other methods rely on the cast of impl
     * alone.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable and nullable because the first constructor leaves it null until something assigns
     * it.
     */
    @JvmField
    var impl: Any? = null

    /**
     * Sets only kind; impl stays null.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
    }

    /**
     * The companion factories use this constructor with kinds 16 and 17.
     */
    constructor(impl: Any?, kind: Int) {
        this.kind = kind
        this.impl = impl
    }

    constructor(tag: String) {
        kind = 8
        // Logger.getLogger returns the same logger each time for the same tag, so instances built
        // with one tag share it.
        impl = Logger.getLogger(tag)
    }

    constructor(capacity: Int) {
        kind = 15
        // Capacity only presizes the list, which starts empty; a negative capacity makes ArrayList
        // throw IllegalArgumentException.
        impl = ArrayList<Any?>(capacity)
    }

    // API 30 及以上使用原生 WindowInsetsController
    constructor(view: View) {
        kind = 14
        // Both branches give kind 14, so code reading impl gets a different type depending on the
        // SDK level.
        impl = if (Build.VERSION.SDK_INT >= 30) {
            val controller = S.y_2(view)
            controller.n = view
            controller
        } else {
            J0.z_2(view)
        }
    }

    constructor(controller: WindowInsetsController) {
        kind = 14
        // Also kind 14, but it holds an existing controller in field o instead of starting from a
        // view.
        val compat = S.y_2(null)
        compat.o = controller
        impl = compat
    }

    // ---- ContentInfoCompat ----

    constructor(clip: ClipData, source: Int) {
        kind = 12
        // The builder methods l, setExtras, o and c cast impl to ContentInfo.Builder, so they only
        // work when impl is one.
        impl = C1.i_2.h(
            clip, source,
        )
    }

    constructor(info: ContentInfo) {
        kind = 13
        // a, i, m, k and toString read this finished ContentInfo.
        impl = info
    }

    constructor() {
        kind = 18
        // kind is assigned before this escapes into T.f_2, so the callee already sees kind 18.
        impl = T.f_2(this)
    }

    constructor(viewGroup: ViewGroup) {
        kind = 2
        // Stores the group's overlay, not the group itself.
        impl = viewGroup.overlay
    }

    open fun onErrorEvent(error: Any?) {
        // Any error that is not a GetCredentialException throws ClassCastException here.
        val exception = error as GetCredentialException
        val continuation = impl as s2.e_2<Any?>
        // 仅在协程尚未完成时恢复
        if (s2.e_2.m.get(continuation) is s2.T_2) {
            // A failure passes through S.Z_2.i first, while onResultEvent hands the response to e
            // unchanged.
            continuation.e(S.Z_2.i(exception))
        }
    }

    open fun onResultEvent(result: Any?) {
        val response = result as GetCredentialResponse
        val continuation = impl as s2.e_2<Any?>
        // When the state read from s2.e_2.m is not an s2.T_2, the response is dropped without any
        // signal.
        if (s2.e_2.m.get(continuation) is s2.T_2) {
            continuation.e(response)
        }
    }

    override fun a(): ClipData = (impl as ContentInfo).clip

    override fun i(): Int = (impl as ContentInfo).flags

    override fun m(): Int = (impl as ContentInfo).source

    override fun k(): ContentInfo = impl as ContentInfo

    override fun l(uri: Uri?) {
        C1.i_2.o(impl as ContentInfo.Builder, uri)
    }

    override fun setExtras(extras: Bundle?) {
        C1.i_2.p(impl as ContentInfo.Builder, extras)
    }

    // ---- NavigationRailView ----
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat, y: ViewUtils.RelativePadding): WindowInsetsCompat {
        // Only system-bar insets are applied; cutout and other inset types are ignored.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val rail = impl as RailPaddingFlags
        // Each side uses the rail's own flag (n, o, p) when it is non-null and falls back to
        // fitsSystemWindows otherwise. For example, n = false with fitsSystemWindows = true leaves
        // the top unpadded.
        val paddingTopEnabled = run { val x = rail.n; if (x != null) return@run x; rail.fitsSystemWindows }
        if (paddingTopEnabled) {
            y.top += insets.top
        }
        val paddingBottomEnabled = run { val x = rail.o; if (x != null) return@run x; rail.fitsSystemWindows }
        if (paddingBottomEnabled) {
            y.bottom += insets.bottom
        }
        val paddingStartEnabled = run { val x = rail.p; if (x != null) return@run x; rail.fitsSystemWindows }
        if (paddingStartEnabled) {
            // The start side takes the right inset instead of the left one in a right-to-left layout.
            y.start += if (ViewUtils.isLayoutRtl(view)) insets.right else insets.left
        }
        // The end side is never increased by insets, only reapplied from y.
        view.setPaddingRelative(y.start, y.top, y.end, y.bottom)
        // The insets are returned unchanged, so they are not consumed and children still receive
        // them.
        return windowInsets
    }

    // ---- SwipeDismissBehavior / DrawerLayout ----
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // Only kind 27 is handled as a swipe dismiss; every other kind treats impl as a
        // DrawerLayout.
        return when (kind) {
            27 -> {
                val behavior = impl as SwipeDismissState
                if (behavior.w(view)) {
                    val rtl = view.layoutDirection == 1
                    // Offset example: direction 0 in LTR moves the view by +width, and in RTL by
                    // -width. Direction 1 in LTR moves it by -width. Any other direction moves it
                    // by +width.
                    val direction = behavior.j
                    // 将视图移出可见区域，方向取决于滑动方向与布局方向
                    view.offsetLeftAndRight(
                        if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width,
                    )
                    view.alpha = 0.0f
                    true
                } else {
                    false
                }
            }

            else -> {
                val drawer = impl as DrawerLayout
                // A drawer locked open is left open, and the action reports false so the command
                // counts as not handled.
                if (drawer.isDrawerOpen(view) && drawer.getDrawerLockMode(view) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    drawer.closeDrawer(view, true)
                    true
                } else {
                    false
                }
            }
        }
    }

    // ======================== Builder ========================

    override fun c(): S.g_2 {
        // Builds the ContentInfo and wraps it as a kind-13 delegate before handing it to S.g_2.
        return S.g_2(CompatDelegate((impl as ContentInfo.Builder).build()))
    }

    override fun o(source: Int) {
        C1.i_2.n(impl as ContentInfo.Builder, source)
    }

    // ======================== Logcat 诊断 ========================

    override fun onResultReceived(resultCode: Int, data: Any?) {
        // Codes without a name, such as 9, are logged with an empty message.
        val msg = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Codes 6 to 8 are logged as errors, so data must be a Throwable or null here.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", msg, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }

        // The cast comes after logging, so the log line is written even when impl is not a
        // receiver.
        val installer = this.impl as ProfileInstallReceiver
        installer.resultCode = resultCode
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        // Logs the same text for every diagnostic, whatever code and data are.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    // ==================== 菜单回调 ====================

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = impl
        // Both branches only check the type of impl and return false, so the selection is never
        // reported as handled here.
        when (kind) {
            5 -> {
                listener as NavigationBarView
                return false

            }

            else -> {
                listener as NavigationView
                return false

            }
        }
    }

    // 延迟 200ms 打开悬停项所属的下一级菜单
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val c = impl as m.g_2
        // Clearing every pending task on the handler means only the latest hover enter can still
        // fire.
        c.l.removeCallbacksAndMessages(null)

        val menuList = c.n_3
        // Entries are matched by identity on their b field, not by equals.
        val index = menuList.indexOfFirst { (it as m.f_2).b === menu }
        // An unknown menu schedules nothing, but earlier pending tasks have already been cleared.
        if (index == -1) return

        // next is null when the hovered menu is the last entry.
        val next = menuList.getOrNull(index + 1) as m.f_2?

        c.l.postAtTime(
            m.e_2(this, next, item, menu),
            menu,
            SystemClock.uptimeMillis() + 200L,
        )
    }

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        val c = impl as m.g_2
        // Cancels only tasks posted with this menu as the token, leaving other menus' tasks
        // pending.
        c.l.removeCallbacksAndMessages(menu)
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
    }

    private fun onMenuAttach(menu: MenuBuilder) {
    }

    private fun onMenuDetach(menu: MenuBuilder) {
    }

    // ==================== 列表操作 ====================

    open fun addItem(value: Any?) {
        (impl as ArrayList<Any?>).add(value)
    }

    open fun removeLast(): Any? {
        (impl as ArrayList<Any?>).apply { return removeAt(size - 1) }
    }

    open fun getItem(id: Int): AccessibilityNodeInfoCompat? = null

    open fun getFooter(id: Int): AccessibilityNodeInfoCompat? = null

    open fun performAction(action: Int, i: Int, bundle: Bundle?): Boolean {
        return false
    }

    open fun postMessage(message: String) {
        val activity = impl as WelcomeActivity
        // The message is handled later on the handler's thread, not during this call.
        activity.handler.post(TaskDispatcher(activity, message, 8))
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 13 gets the custom text; the builder-based kind 12 uses the default
            // toString.
            13 -> "ContentInfoCompat{" + (impl as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    companion object {
        // ======================== A11y 工厂 ========================

        /** kind=16: CollectionInfo.obtain() */
        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): CompatDelegate {
            // The collection is always created as non-hierarchical.
            val compat = AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode)
            return CompatDelegate(compat, 16)
        }

        /** kind=17: CollectionItemInfo.obtain() */
        @JvmStatic
        fun obtainCollectionItemInfo(
            rowIndex: Int, rowSpan: Int,
            columnIndex: Int, columnSpan: Int,
            heading: Boolean, selected: Boolean,
        ): CompatDelegate {
            val compat = AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex, rowSpan,
                columnIndex, columnSpan,
                heading, selected,
            )
            return CompatDelegate(compat, 17)
        }
    }
}
