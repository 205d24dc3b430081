/*
 * Hosts one web app in a GeckoView behind a loading overlay with two progress bars. onCreate takes
 * the app's details from intent extras and fills any blanks from AppCatalog, reads the favorite
 * state from shared preferences, and takes a prewarmed GeckoSession or opens a new one. It then
 * registers the activity and session with BridgeUtils, attaches the delegates and starts the load.
 * startLoading, updateProgress, hideLoading and setLoadingVisible coordinate through
 * topProgressEnabled, loadFinished and hidingLoading. onDestroy removes the posted tasks, closes
 * the session and calls GeckoSessionHolder.openSession.
 */
package wxapp.w.app1

import android.content.Context
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.anim.AnimatorDispatch
import androidx.appcompat.app.AppCompatActivity
import app.bridge.BridgeUtils
import app.browser.BridgeNavigationDelegate
import app.browser.BrowserProgressDelegate
import app.browser.ContentPaintDelegate
import app.browser.DrawableRes
import app.browser.ActivityRunnable
import app.browser.ShellClickListener
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import app.net.ApiSetup
import app.xapp.AppCatalog
import app.xapp.GeckoSessionHolder
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import org.mozilla.geckoview.GeckoRuntime
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.databinding.ActivityXappShellBinding

class XAppShellActivity : AppCompatActivity() {

    companion object {
        val ACCENT = Color.parseColor("#D4A017")       // gold
        val BROWN = Color.parseColor("#8B7355")
        val DIVIDER_GOLD = Color.parseColor("#E8C56B")
        val TEXT_DARK = Color.parseColor("#191919")
        val ICON_GREY = Color.parseColor("#C8CCD2")
    }

    /**
     * Assigned in onCreate; onDestroy checks isInitialized before touching it, because reading an
     * unassigned lateinit throws.
     */
    lateinit var binding: ActivityXappShellBinding
    lateinit var geckoSession: GeckoSession

    var appId = -1
    var appName = ""
    var appDesc = ""
    var appUrl = ""
    var appIcon = ""
    var iconTint = 0xFF3B82F6.toInt()

    var topProgressEnabled = true
    var loadFinished = false
    var isFavorite = false

    // Set while hideLoading's fade runs; AnimatorDispatch 10 clears it when the overlay is gone.
    var hidingLoading = false

    /**
     * Posted on xappLoading 2500 ms after a load starts; hideLoading and onDestroy remove it
     * again.
     */
    val timeoutTask = ActivityRunnable(this, 0)
    val notificationPromptTask = ActivityRunnable(this, 1)
    // Asks for POST_NOTIFICATIONS; the answer needs no reaction here, since a refusal only means
    // that no push notification is shown.
    val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    /**
     * The button is disabled when appId is zero or negative, since there is no catalog id to
     * store. mutate() gives the icon its own drawable state, so tinting it does not change other
     * users of the same drawable.
     */
    fun updateFavoriteButton(btn: MaterialButton) {
        btn.setEnabled(appId > 0)
        if (isFavorite) {
            val unfav = LanguageManager.translate("unfavorite", "Remove favorite")
            btn.setText(unfav)
            btn.setTextColor(ACCENT)
            btn.getIcon()?.mutate()?.setTint(ACCENT)
        } else {
            val fav = LanguageManager.translate("favorite", "Favorite")
            btn.setText(fav)
            btn.setTextColor(TEXT_DARK)
            btn.getIcon()?.mutate()?.setTint(ICON_GREY)
        }
    }

    /**
     * Reflects isFavorite on the capsule, so it must run after isFavorite is set; onCreate calls
     * it once the stored favorites have been read.
     */
    fun applyCapsuleTheme() {
        if (isFavorite) {
            binding.xappCapsule.setBackgroundResource(DrawableRes.bg_mini_capsule_gold)
            binding.xappAboutBtn.setColorFilter(ACCENT)
            binding.xappCloseBtn.setColorFilter(BROWN)
            binding.xappCapsuleDivider.setBackgroundColor(DIVIDER_GOLD)
        } else {
            binding.xappCapsule.setBackgroundResource(DrawableRes.bg_mini_capsule)
            binding.xappAboutBtn.setColorFilter(TEXT_DARK)
            binding.xappCloseBtn.setColorFilter(TEXT_DARK)
            binding.xappCapsuleDivider.setBackgroundColor(ICON_GREY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        binding = ActivityXappShellBinding.inflate(layoutInflater)
        setContentView(binding.root)

        WindowCompat.getInsetsController(window, binding.root).isAppearanceLightStatusBars = true

        // A missing xapp_id leaves -1, and a missing string extra leaves an empty string, so later
        // code only needs isBlank and > 0 checks.
        appId = intent.getIntExtra("xapp_id", -1)
        appName = intent.getStringExtra("xapp_name") ?: ""
        appDesc = intent.getStringExtra("xapp_desc") ?: ""
        appUrl = intent.getStringExtra("xapp_url") ?: ""
        appIcon = intent.getStringExtra("xapp_icon") ?: ""

        // Fill in whatever the intent left blank from the catalog entry
        if (appId > 0) {
            val appFound = AppCatalog.findById(appId)
            appFound?.let { 
                if (appName.isBlank()) appName = it.name
                if (appDesc.isBlank()) appDesc = it.description
                if (appUrl.isBlank()) appUrl = it.url
                if (appIcon.isBlank()) appIcon = it.iconUrl
                iconTint = it.color
            }
        }

        // Favorites are stored as decimal strings under "ids". Entries that do not parse are
        // skipped, so {"3", "x", "12"} becomes {3, 12} and appId 12 counts as a favorite.
        isFavorite = when {
            appId <= 0 -> false
            else -> {
                val ctx = this
                val sp = ctx.getSharedPreferences("xapp_favorites", Context.MODE_PRIVATE)
                val key = "ids"
                val defSet = emptySet<Nothing>()
                val stringSet = sp.getStringSet(key, defSet)
                var favoriteIds: Set<Int> = defSet
                if (stringSet != null) {
                    val mapped = ArrayList<String>()
                    for (elem in stringSet) {
                        mapped.add(elem)
                    }
                    val resultList = ArrayList<Int>()
                    for (item in mapped) {
                        val parsed = item.toIntOrNull()
                        if (parsed != null) {
                            resultList.add(parsed)
                        }
                    }
                    favoriteIds = resultList.toSet()
                }
                favoriteIds.contains(appId)
            }
        }

        // A blank name falls back to the translated "apps" label for the loading title.
        binding.xappLoadingTitle.setText(if (appName.isBlank()) LanguageManager.translate("apps", "App") else appName)
        binding.xappLoadingHint.setText(LanguageManager.translate("loading", "Loading\u2026"))
        // Seeds both bars at 12. updateProgress only ever raises them, so early engine reports
        // below 12 leave them unchanged.
        updateProgress(12)
        AppCatalog.loadIcon(this, appIcon, binding.xappLoadingIcon, DrawableRes.ic_globe, iconTint)

        binding.xappGeckoView.setVisibility(View.VISIBLE)
        binding.xappLoading.setVisibility(View.VISIBLE)
        binding.xappLoading.setAlpha(1f)
        binding.xappTopProgress.setVisibility(View.VISIBLE)
        topProgressEnabled = true
        loadFinished = false

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.xappShellRoot,
            InsetsDispatcher(this, 15)
        )

        val defaultRuntime = GeckoRuntime.getDefault(this)
        if (defaultRuntime == null) {
            GeckoRuntime.create(this)
        }

        // Take over a prewarmed session if one is waiting
        val prewarmed: GeckoSession?
        synchronized(GeckoSessionHolder) {
            prewarmed = GeckoSessionHolder.session
            GeckoSessionHolder.session = null
        }

        val session = if (prewarmed != null) {
            prewarmed
        } else {
            // Without a prewarmed session, a new one is created and opened on the default runtime,
            // which is created if none exists yet.
            val runtime = GeckoRuntime.getDefault(applicationContext)
                ?: GeckoRuntime.create(applicationContext)
            val created = GeckoSessionHolder.createSession()
            created.open(runtime)
            created
        }
        geckoSession = session

        // Weak references let BridgeUtils reach this activity and session without keeping them
        // from being garbage collected.
        BridgeUtils.activityRef = WeakReference(this)
        BridgeUtils.sessionRef = WeakReference(geckoSession)
        ApiSetup.init(applicationContext)
        Log.i("Wa4OpenBridge", "protocol bridge attached")

        binding.xappGeckoView.setSession(geckoSession)
        geckoSession.setNavigationDelegate(
            BridgeNavigationDelegate(this)
        )
        geckoSession.setProgressDelegate(
            BrowserProgressDelegate(this)
        )
        geckoSession.setContentDelegate(
            ContentPaintDelegate(this)
        )

        applyCapsuleTheme()

        binding.xappAboutBtn.setOnClickListener(
            ShellClickListener(this, 0)
        )
        binding.xappCloseBtn.setOnClickListener(
            ShellClickListener(this, 1)
        )

        val url = appUrl
        // With no URL there is nothing to load. An immediate hide removes the overlay and sets
        // topProgressEnabled to false.
        if (!url.isBlank()) {
            startLoading(resetProgress = true)
            binding.xappLoading.postDelayed(timeoutTask, 2500L)
            geckoSession.loadUri(appUrl)
        } else {
            hideLoading(immediate = true)
        }

        // The notification prompt task is posted on the root view 1200 ms after creation;
        // onDestroy removes it if it has not run.
        binding.root.postDelayed(notificationPromptTask, 1200L)
    }

    /**
     * resetProgress puts both bars back to 12. This is needed because updateProgress never lowers
     * them. Without the reset, a second load would start with the bars full.
     */
    fun startLoading(resetProgress: Boolean) {
        if (resetProgress) {
            binding.xappLoadingBar.setProgress(12)
            binding.xappTopProgress.setProgress(12)
        }
        binding.xappLoadingHint.setText(LanguageManager.translate("loading", "Loading\u2026"))
        // Cancels any running fade from hideLoading or setLoadingVisible, which would otherwise
        // keep driving the overlay's alpha to 0 after it is shown again.
        binding.xappLoading.animate().cancel()
        binding.xappGeckoView.setVisibility(View.VISIBLE)
        binding.xappLoading.setVisibility(View.VISIBLE)
        binding.xappLoading.setAlpha(1f)
        binding.xappTopProgress.setVisibility(View.VISIBLE)
        topProgressEnabled = true
        loadFinished = false
    }

    fun updateProgress(progress: Int) {
        // After hideLoading sets loadFinished, late progress reports are ignored until
        // startLoading clears the flag.
        if (loadFinished) return
        // Values above 100 are clamped and only increases are applied. For example, with the bar
        // at 40, a report of 30 changes nothing, and a report of 120 sets 100 and hides the top
        // bar.
        val clamped = progress.coerceAtMost(100)
        if (clamped > binding.xappLoadingBar.getProgress()) {
            binding.xappLoadingBar.setProgress(clamped)
        }
        if (clamped > binding.xappTopProgress.getProgress()) {
            binding.xappTopProgress.setProgress(clamped)
        }
        when {
            // The top bar is shown only for 1 to 99, and only while topProgressEnabled. Zero or
            // negative values change neither bar nor visibility.
            clamped in 1..<100 && topProgressEnabled -> binding.xappTopProgress.setVisibility(View.VISIBLE)
            clamped >= 100 -> binding.xappTopProgress.setVisibility(View.GONE)
        }
    }

    fun hideLoading(immediate: Boolean) {
        binding.xappLoading.removeCallbacks(timeoutTask)
        binding.xappTopProgress.setVisibility(View.GONE)
        binding.xappTopProgress.setProgress(100)

        // An earlier immediate hide leaves topProgressEnabled false with the overlay gone. A
        // repeat call then only makes sure the page view is visible and leaves loadFinished
        // untouched.
        if (!topProgressEnabled && binding.xappLoading.getVisibility() != View.VISIBLE) {
            binding.xappGeckoView.setVisibility(View.VISIBLE)
            return
        }

        loadFinished = true
        binding.xappGeckoView.setVisibility(View.VISIBLE)
        binding.xappLoadingBar.setProgress(100)

        // The immediate path restores alpha to 1 at once, so a later startLoading shows the
        // overlay fully opaque. The animated path instead relies on AnimatorDispatch 10 once the
        // 140 ms fade ends.
        if (immediate) {
            binding.xappLoading.animate().cancel()
            binding.xappLoading.setVisibility(View.GONE)
            binding.xappLoading.setAlpha(1f)
            topProgressEnabled = false
        } else {
            hidingLoading = true
            binding.xappLoading.animate()
                .alpha(0f)
                .setDuration(140L)
                .setListener(
                    AnimatorDispatch(this, 10)
                )
                .start()
        }
    }

    // Fades out only the loading overlay, once the page is far enough along (progress 55 or more).
    // Unlike hideLoading it leaves loadFinished unset, so the top bar keeps following the load.
    // Only hiding is ever asked for here; startLoading is what shows the overlay again.
    fun setLoadingVisible(visible: Boolean) {
        // Returns while a fade is already running or once the overlay is hidden, so repeated
        // progress callbacks do not restart the animation.
        if (visible || hidingLoading || binding.xappLoading.getVisibility() != View.VISIBLE) return
        hidingLoading = true
        // The overlay's animator may still carry hideLoading's listener, which would also hide the
        // top bar; this fade goes without it.
        binding.xappLoading.animate()
            .setListener(null)
            .alpha(0f)
            .setDuration(140L)
            .withEndAction {
                // Restores alpha and clears hidingLoading, so the overlay can be shown and faded
                // again later.
                binding.xappLoading.setVisibility(View.GONE)
                binding.xappLoading.setAlpha(1f)
                hidingLoading = false
            }
            .start()
    }

    override fun onDestroy() {
        // The check keeps onDestroy from touching binding when onCreate never assigned it.
        if (::binding.isInitialized) {
            binding.root.removeCallbacks(notificationPromptTask)
            binding.xappLoading.removeCallbacks(timeoutTask)
            binding.xappLoading.animate().cancel()
        }
        // Clears the bridge references only if they still point at this activity, so a newer shell
        // activity's registration is not wiped.
        if (BridgeUtils.activityRef?.get() === this) {
            BridgeUtils.activityRef = null
            BridgeUtils.sessionRef = null
        }
        if (::geckoSession.isInitialized) {
            geckoSession.close()
        }
        // Called with the application context, which outlives this activity, after this activity's
        // own session is closed.
        GeckoSessionHolder.openSession(applicationContext)
        super.onDestroy()
    }
}
