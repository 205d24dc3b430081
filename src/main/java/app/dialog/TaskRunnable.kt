/*
 * Runs one of many small UI, lifecycle, font-loading or EGL-teardown actions, chosen by the
 * integer kind, against the object passed as target. Each branch first casts target to the type
 * that its kind expects, so a target of the wrong type fails with ClassCastException only when
 * run() executes. Kinds 0 through 23 have their own branches, and every other value, negative ones
 * included, falls to the EGL14 release branch. Emoji font loading is split into a helper that
 * reports success or failure through the loader callback. The runnable keeps no state of its own
 * between runs; all effects land on the target or on objects it reaches.
 */
package app.dialog

import android.app.Activity
import android.graphics.Typeface
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.os.Trace
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.K_2
import androidx.lifecycle.n_2
import app.account.AuthClient
import app.activity.DrawnReporter
import app.activity.FullyDrawnExecutor
import app.anim.EventRequestBuilder
import app.browser.AccountSettingsUpdater
import app.callback.CallbackQueue
import app.compat.CompatDelegate
import app.dropdown.DropdownHandler
import app.dropdown.EndIconHandler
import app.emoji.FontLoader
import app.error.ErrorInfo
import app.gl.EglHandle
import app.metadata.MetadataRepo
import app.queue.TaskQueue
import app.selector.SelectorRequest
import app.sheet.SettlingTracker
import app.store.EventStore
import app.task.QueueTask
import app.typeface.TypefaceCompatHolder
import app.util.ViewFinder
import app.xapp.StorageTask
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import javax.microedition.khronos.egl.EGL10
import org.webrtc.a_2
import org.webrtc.b_2
import wxapp.w.app1.AccountSettingsActivity
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.HistoryActivity
import wxapp.w.app1.WelcomeActivity

/**
 * target is held untyped, and the type it must have depends on kind; both are fixed at
 * construction, so every run of one instance takes the same branch.
 */
class TaskRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // The pending event, its container and its dispatcher are not members of this
                // EventRequestBuilder stand-in, so only the cast is kept.
                val observer = target as EventRequestBuilder
            }
            1 -> { // Activity recreate
                ActivityCompat.recreate(target as Activity)
            }
            2 -> { // Side sheet settling
                val helper = target as SettlingTracker
                // The posted flag is cleared before any settling work, so it no longer marks this
                // queued run as pending.
                helper.posted = false
                val behavior = helper.behavior
                val dragger = behavior.o
                // Settling continues toward the same targetState while the drag helper exists and
                // still reports motion; otherwise x is applied to targetState only when behavior.n
                // equals 2, and nothing happens for other values.
                if (dragger != null && dragger.continueSettling()) {
                    helper.continueSettlingToState(helper.targetState)
                } else if (behavior.n == 2) {
                    behavior.x(helper.targetState)
                }
            }
            3 -> {
                val popup = target as EndIconHandler
                popup.updateState(true)
            }
            4 -> { // Sync the dropdown popup state
                val et = target as DropdownHandler
                // isPopupShowing is read once, so the update call and the stored flag cannot
                // disagree.
                val shown = et.textView.isPopupShowing
                et.updatePopupState(shown)
                et.popupShowing = shown
            }
            5 -> {
                val layout = target as TextInputLayout
                // With no edit text attached, the safe call makes this a no-op.
                layout.editText?.requestLayout()
            }
            6 -> { // AccountSettingsActivity
                // The user is fetched before the cast. When auth.ok is false, nothing else in this
                // branch runs. When it is true, the result is applied directly and then posted
                // again through an AccountSettingsUpdater of kind 0 on the activity's uiHandler.
                val auth = AuthClient.fetchCurrentUser()
                if (auth.ok) {
                    val activity = target as AccountSettingsActivity
                    activity.applyAuthResult(auth)
                    activity.uiHandler.post(AccountSettingsUpdater(activity, auth, 0))
                }
            }
            7 -> { // BookmarksActivity
                (target as BookmarksActivity).refreshList()
            }
            8 -> { // HistoryActivity
                (target as HistoryActivity).refreshList()
            }
            9 -> { // WelcomeActivity: fall back to offline mode
                val activity = target as WelcomeActivity
                // Once navigating is set, the offline fallback is skipped, so it cannot override a
                // navigation that has already started.
                if (!activity.navigating.get()) {
                    activity.binding.welcomeStatus.text = "Entering offline mode\u2026"
                    activity.proceed(false)
                }
            }
            10 -> {
                val validator = target as TaskQueue
                // The queue is wrapped in a QueueTask of kind 11 and handed to its store. This
                // requires the store to be an EventStore, or the cast throws.
                val validate = QueueTask(validator, 11)
                (validator.store as EventStore).execute(validate)
            }
            11 -> { // Refresh the image view's outline
                val view = target as ImageView
                // invalidateOutline makes the view rebuild its outline, and invalidate schedules a
                // redraw with the new outline.
                view.invalidateOutline()
                view.invalidate()
            }
            12 -> { // Dispatch pending pause/stop events
                val impl = target as K_2
                val inActive = impl.h_2
                val provider = impl.l
                // ON_STOP needs i to be set, which this branch does when it dispatches ON_PAUSE.
                // With h_2 and g both at 0, one run therefore sends ON_PAUSE and then ON_STOP and
                // sets j.
                if (inActive == 0) {
                    impl.i = true
                    provider.e(n_2.ON_PAUSE)
                }
                if (impl.g == 0 && impl.i) {
                    provider.e(n_2.ON_STOP)
                    impl.j = true
                }
            }
            13 -> { // Run the pending runnable once
                val policy = target as FullyDrawnExecutor
                // The pending runnable runs at most once per posting because it is cleared
                // afterwards. If it throws, the clear is skipped and it stays pending. When it is
                // null, nothing runs.
                policy.pendingRunnable?.run()
                policy.pendingRunnable = null
            }
            14 -> {
                DrawnReporter.reportDrawn(target as DrawnReporter)
            }
            15 -> {
                (target as CompatDelegate).onResultEvent(null)
            }
            16 -> {
                (target as StorageTask).execute()
            }
            17 -> { // FirebaseInstallations
                val fi = target as FirebaseInstallations
                // getId() runs the same registration-or-refresh on the installations executor.
                fi.id
            }
            18 -> { // Report selector UI launch failure
                // The error message and code 3 are identical to kind 19; only the source of the
                // callback differs. That callback must be a CompatDelegate.
                val emitter = (target as SelectorRequest).callback()
                val error = ErrorInfo(
                    "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                    3
                )
                (emitter as CompatDelegate).onErrorEvent(error)
            }
            19 -> { // Report selector UI launch failure
                val emitter = (target as CallbackQueue).callback()
                val error = ErrorInfo(
                    "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                    3
                )
                (emitter as CompatDelegate).onErrorEvent(error)
            }
            20 -> { // Load emoji font metadata
                loadEmojiMetadata()
            }
            21 -> { // XPCOMEventTarget
                // GeckoView's hidden XPCOMEventTarget.b has no public counterpart, so only the cast
                // is kept.
                val type = target as String
            }
            22 -> { // CarouselLayoutManager
                // Its hidden keyline refresh has no public counterpart, so only the cast is kept.
                val lm = target as CarouselLayoutManager
            }
            23 -> { // Release EGL10 context
                val thread = target as a_2
                // Unbinding the context from the current thread is done under the b_2.a lock.
                // Destroying the context and terminating the display happen outside it, and f is
                // then reset to EGL_NO_SURFACE.
                synchronized(b_2.a) {
                    thread.a.eglMakeCurrent(thread.c, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
                }
                thread.a.eglDestroyContext(thread.c, thread.b)
                thread.a.eglTerminate(thread.c)
                thread.f = EGL10.EGL_NO_SURFACE
            }
            else -> { // Release EGL14 context
                val handle = target as EglHandle
                synchronized(b_2.a) {
                    // Unlike the EGL10 branch, the context is destroyed while still holding the
                    // b_2.a lock. eglReleaseThread then frees this thread's EGL state before the
                    // display is terminated.
                    EGL14.eglMakeCurrent(handle.display as EGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                    EGL14.eglDestroyContext(handle.display as EGLDisplay, handle.eglContext as EGLContext)
                }
                EGL14.eglReleaseThread()
                EGL14.eglTerminate(handle.display as EGLDisplay)
                handle.surface = EGL14.EGL_NO_SURFACE
            }
        }
    }

    /**
     * Returns at once, without calling cleanUp, when no loaderCallback is set. Otherwise it
     * fetches font info, requires result code 0, builds the typeface and maps the font file into a
     * MetadataRepo, and reports onLoaded. Any Throwable on the way is reported through onFailed
     * instead, and cleanUp follows on both of these paths.
     */
    private fun loadEmojiMetadata() {
        val config = target as FontLoader
        synchronized(config.lock) {
            if (config.loaderCallback == null) {
                return
            }
        }
        var failure: Throwable
        try {
            val callback = config.retrieveFontInfo()
            val status = callback.resultCode
            if (status == 2) {
                synchronized(config.lock) { }
            }
            if (status != 0) {
                // For example, status 1 throws "fetchFonts result is not OK. (1)", which the catch
                // below routes to onFailed.
                throw RuntimeException("fetchFonts result is not OK. ($status)")
            }
            val repo: MetadataRepo
            // Each begun section is closed in a finally block, so the trace stays balanced even
            // when building the typeface or the repo throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            try {
                ViewFinder.beginSection("TypefaceCompat.createFromFontInfo")
                val typeface: Typeface?
                try {
                    typeface = TypefaceCompatHolder.impl.createFromFontInfo(
                        config.context,
                        arrayOf(callback),
                        0
                    )
                } finally {
                    Trace.endSection()
                }
                val buffer = ViewFinder.mapFontFile(config.context, callback.uri)
                // A missing mapped buffer or a null typeface is turned into an exception, so it
                // ends in onFailed rather than in a repo built from nothing.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    repo = MetadataRepo(typeface, buffer)
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(config.lock) {
                // The callback is read again under the lock. If it was cleared after the early
                // check, the safe call drops the result.
                val state = config.loaderCallback
                state?.onLoaded(repo)
            }
            // cleanUp runs after a successful report, and the return skips the failure path below.
            config.cleanUp()
            return
        } catch (e: Throwable) {
            failure = e
        }
        synchronized(config.lock) {
            val state = config.loaderCallback
            state?.onFailed(failure)
        }
        config.cleanUp()
    }
}
