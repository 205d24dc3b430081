package app.compat

import android.content.ClipData
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.drawerlayout.widget.DrawerLayout
import androidx.profileinstaller.ProfileInstallReceiver
import app.base.TaskDispatcher
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import java.io.Serializable
import kotlinx.coroutines.CancellableContinuation
import java.util.ArrayList
import java.util.logging.Logger
import wxapp.w.app1.WelcomeActivity

// 按 kind 区分所包装的对象（impl）及其行为
open class CompatDelegate {
    /**
     * The kind decides what impl holds. Methods cast impl to their kind's type, so calling one on
     * another kind throws ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    var impl: Any? = null

    /**
     * The marker only selects this overload, and impl stays null.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
    }

    constructor(impl: Any?, kind: Int) {
        this.kind = kind
        this.impl = impl
    }

    constructor(tag: String) {
        kind = 8
        impl = Logger.getLogger(tag)
    }

    constructor(capacity: Int) {
        kind = 15
        impl = ArrayList<Any?>(capacity)
    }

    // API 30 及以上使用原生 WindowInsetsController
    constructor(view: View) {
        kind = 14
        impl = ViewCompat.getWindowInsetsController(view)
    }

    /**
     * This wraps an existing controller, so no view is recorded.
     */
    constructor(controller: WindowInsetsController) {
        kind = 14
        impl = WindowInsetsControllerCompat.toWindowInsetsControllerCompat(controller)
    }

    // ---- ContentInfoCompat ----

    constructor(clip: ClipData, source: Int) {
        kind = 12
        impl = ContentInfo.Builder(
            clip, source,
        )
    }

    constructor(info: ContentInfo) {
        kind = 13
        impl = info
    }

    constructor(viewGroup: ViewGroup) {
        kind = 2
        impl = viewGroup.overlay
    }

    open fun onErrorEvent(error: Any?) {
        val exception = error as GetCredentialException
        val continuation = impl as CancellableContinuation<Any?>
        // 仅在协程尚未完成时恢复
        if (continuation.isActive) {
            continuation.resumeWith(kotlin.Result.failure(exception))
        }
    }

    open fun onResultEvent(result: Any?) {
        val response = result as GetCredentialResponse?
        val continuation = impl as CancellableContinuation<Any?>
        // This uses the same guard as onErrorEvent: a result that arrives after the continuation
        // has completed is dropped.
        if (continuation.isActive) {
            continuation.resumeWith(kotlin.Result.success(response))
        }
    }

    fun a(): ClipData = (impl as ContentInfo).clip

    fun i(): Int = (impl as ContentInfo).flags

    fun m(): Int = (impl as ContentInfo).source

    fun k(): ContentInfo = impl as ContentInfo

    fun l(uri: Uri?) {
        (impl as ContentInfo.Builder).setLinkUri(uri)
    }

    fun setExtras(extras: Bundle?) {
        (impl as ContentInfo.Builder).setExtras(extras)
    }

    // ---- SwipeDismissBehavior / DrawerLayout ----
    fun b(view: View): Boolean {
        return when (kind) {
            else -> {
                val drawer = impl as DrawerLayout
                // This acts only when both checks pass, and the return value reports whether it
                // acted.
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

    fun c(): ContentInfoCompat {
        // The built ContentInfo is wrapped in a kind 13 delegate.
        return ContentInfoCompat.toContentInfoCompat((impl as ContentInfo.Builder).build())
    }

    fun o(source: Int) {
        (impl as ContentInfo.Builder).setSource(source)
    }

    // ======================== Logcat 诊断 ========================

    fun d(resultCode: Int, serializable: Serializable?) {
        // Code 9 and any unknown code log an empty message.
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

        // Codes 6 to 8 are logged as errors, so serializable must be a Throwable or null here.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", msg, serializable as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }

        // The code is stored only after logging.
        val installer = this.impl as ProfileInstallReceiver
        installer.resultCode = resultCode
    }

    fun j() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    // ==================== 菜单回调 ====================

    fun e(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = impl
        // Both branches return false, so no item is ever consumed here.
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

    fun g(menu: MenuBuilder) {
    }

    private fun onMenuAttach(menu: MenuBuilder) {
    }

    private fun onMenuDetach(menu: MenuBuilder) {
    }

    // ==================== 列表操作 ====================

    open fun addItem(value: Any?) {
        (impl as ArrayList<Any?>).add(value)
    }

    /**
     * On an empty list, removeAt(-1) throws IndexOutOfBoundsException.
     */
    open fun removeLast(): Any? {
        (impl as ArrayList<Any?>).apply { return removeAt(size - 1) }
    }

    open fun performAction(action: Int, i: Int, bundle: Bundle?): Boolean {
        return false
    }

    open fun postMessage(message: String) {
        val activity = impl as WelcomeActivity
        // The message is handed to the activity's handler as a mode 8 task.
        activity.handler.post(TaskDispatcher(activity, message, 8))
    }

    override fun toString(): String {
        return when (kind) {
            13 -> "ContentInfoCompat{" + (impl as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    companion object {
        // ======================== A11y 工厂 ========================

        /** kind=16: CollectionInfo.obtain() */
        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): CompatDelegate {
            // Hierarchical is always false.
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
