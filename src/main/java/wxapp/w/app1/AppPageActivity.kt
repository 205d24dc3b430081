package wxapp.w.app1

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.data.AppHelpers
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import app.sync.BookmarkSync
import app.sync.HistorySync
import wxapp.w.app1.databinding.ActivityAppPageBinding
import java.text.DateFormat
import java.util.Date

/**
 * The cloud page of the account screen: how many bookmarks there are, whether they were synced
 * and when (the "cloud_sync" prefs that the login sync writes), and a button to sync now.
 */
class AppPageActivity : AppCompatActivity() {

    lateinit var binding: ActivityAppPageBinding

    /**
     * True from a tap on the sync button until its result arrives, so one tap runs one sync.
     */
    var syncing = false

    fun refreshStatus() {
        val session = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        // The same test the sync itself makes: the flag and a non-blank token.
        val loggedIn = session.getBoolean("logged_in", false) &&
            !session.getString("api_token", null).isNullOrBlank()
        val cloud = getSharedPreferences("cloud_sync", Context.MODE_PRIVATE)
        val synced = cloud.getBoolean("bookmarks_synced", false)
        val lastSyncAt = cloud.getLong("last_sync_at", 0L)

        binding.cloudStatBookmarksValue.text = AppHelpers.getSortedBookmarks(this).size.toString()
        binding.syncBookmarkStatus.text =
            if (synced) LanguageManager.translate("cloud_synced", "Synced")
            else LanguageManager.translate("cloud_not_synced", "Not synced")
        binding.syncLastTime.text = if (lastSyncAt > 0L) {
            val time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(lastSyncAt))
            LanguageManager.translate("cloud_last_sync", "Last sync: %s").replace("%s", time)
        } else {
            ""
        }
        binding.syncLoginTip.isVisible = !loggedIn
        binding.syncNowBtn.isEnabled = loggedIn && !syncing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityAppPageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.appPageRoot, InsetsDispatcher(this, 3))

        binding.appPageBackBtn.setOnClickListener { finish() }
        binding.syncNowBtn.setOnClickListener { syncNow() }

        binding.appPageTitle.text = LanguageManager.translate("cloud_sync", "Cloud sync")
        binding.cloudHeroTitle.text = LanguageManager.translate("cloud_sync", "Cloud sync")
        binding.cloudHeroDesc.text =
            LanguageManager.translate("cloud_desc", "Keep bookmarks and history on all your devices.")
        binding.cloudStatBookmarksLabel.text = LanguageManager.translate("bookmarks", "Bookmarks")
        binding.syncBookmarkLabel.text = LanguageManager.translate("cloud_bookmark_sync", "Bookmark sync")
        binding.syncHint.text =
            LanguageManager.translate("cloud_hint", "Sync runs when you sign in and when you tap Sync now.")
        binding.syncLoginTip.text = LanguageManager.translate("cloud_login_tip", "Sign in to use cloud sync.")
        binding.syncNowBtn.text = LanguageManager.translate("cloud_sync_now", "Sync now")
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    /**
     * Merges with the server (no replace), so nothing stored on the account from another device
     * is lost. The result is recorded in "cloud_sync" as the login sync records it.
     */
    fun syncNow() {
        if (syncing) return
        syncing = true
        refreshStatus()
        HistorySync.requestSync(applicationContext)
        // BookmarkSync reports on its worker thread, so the result is handled on the UI thread.
        BookmarkSync.requestSync(applicationContext, false) { ok ->
            runOnUiThread {
                syncing = false
                if (ok) {
                    applicationContext.getSharedPreferences("cloud_sync", Context.MODE_PRIVATE).edit()
                        .putBoolean("bookmarks_synced", true)
                        .putLong("last_sync_at", System.currentTimeMillis())
                        .apply()
                }
                val message = if (ok) LanguageManager.translate("cloud_sync_done", "Synced")
                else LanguageManager.translate("cloud_sync_failed", "Sync failed")
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                if (!isFinishing) refreshStatus()
            }
        }
    }
}
