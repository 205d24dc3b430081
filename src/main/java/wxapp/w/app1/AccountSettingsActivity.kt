package wxapp.w.app1

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.account.AvatarLoader
import app.account.Result
import app.browser.MultiTaskRunnable
import app.data.AppHelpers
import app.dialog.TaskRunnable
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivityAccountSettingsBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shows the signed-in account (username, nickname, avatar) and leads to the nickname and password
 * screens; tapping the avatar uploads a new one.
 */
class AccountSettingsActivity : AppCompatActivity() {

    lateinit var binding: ActivityAccountSettingsBinding

    /**
     * One worker thread, so a profile refresh and an avatar upload never overlap.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Worker results are posted here; the tasks call it handler or uiHandler.
     */
    val handler = Handler(Looper.getMainLooper())
    val uiHandler: Handler get() = handler

    /**
     * The picked image's bytes and type go to the upload task; nothing happens when the picker
     * is cancelled.
     */
    private val avatarPicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) uploadAvatar(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These settings belong to a session, so without one there is nothing to show.
        val prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("logged_in", false) || prefs.getString("api_token", null).isNullOrBlank()) {
            finish()
            return
        }

        enableEdgeToEdge()
        binding = ActivityAccountSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.accountRoot, InsetsDispatcher(this, 2))

        binding.accountBackBtn.setOnClickListener { finish() }
        binding.avatarRow.setOnClickListener { avatarPicker.launch("image/*") }
        binding.nicknameRow.setOnClickListener { startActivity(Intent(this, NicknameActivity::class.java)) }
        binding.changePasswordRow.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }

        binding.accountTitle.text = LanguageManager.translate("account_settings", "Account settings")
        binding.avatarRowLabel.text = LanguageManager.translate("avatar", "Avatar")
        binding.accountRowLabel.text = LanguageManager.translate("username", "Username")
        binding.nicknameRowLabel.text = LanguageManager.translate("nickname", "Nickname")
        binding.changePasswordRowLabel.text = LanguageManager.translate("reset_password", "Reset password")
    }

    /**
     * The stored session is shown at once, then the server's profile replaces it; returning from
     * the nickname screen shows the new name.
     */
    override fun onResume() {
        super.onResume()
        if (!::binding.isInitialized) return
        val prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val username = prefs.getString("username", null).orEmpty()
        binding.accountRowValue.text = username
        binding.nicknameRowValue.text = prefs.getString("nickname", null)?.takeIf { it.isNotBlank() } ?: username
        AvatarLoader.loadAvatar(binding.accountAvatarPreview, prefs.getString("avatar_url", null))
        binding.changePasswordRow.visibility =
            if (prefs.getBoolean("has_password", true)) View.VISIBLE else View.GONE
        executor.execute(TaskRunnable(this, 6))
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    private fun uploadAvatar(uri: Uri) {
        val bytes = try {
            contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
        if (bytes == null || bytes.isEmpty()) {
            Toast.makeText(this, LanguageManager.translate("avatar_read_failed", "Could not read the image"), Toast.LENGTH_LONG).show()
            return
        }
        val mime = contentResolver.getType(uri) ?: "image/jpeg"
        // The row stays disabled until AccountSettingsUpdater reports the upload's end.
        binding.avatarRow.isEnabled = false
        executor.execute(MultiTaskRunnable(bytes, mime, this, 0))
    }

    /**
     * Stores the profile the server reported. It runs on the worker thread, so it touches no view.
     */
    fun applyAuthResult(auth: Result) {
        saveSession(auth)
    }

    /**
     * Stores the profile that came back with a new avatar, so the account hub shows it too.
     */
    fun applyResult(result: Result) {
        saveSession(result)
    }

    private fun saveSession(result: Result) {
        // A reply without a user keeps the stored profile rather than blanking it.
        if (result.username.isBlank()) return
        AppHelpers.saveUserSession(
            this,
            result.userId,
            result.username,
            result.isAdmin,
            result.avatarUrl,
            result.nickname,
            result.token.takeIf { it.isNotBlank() },
            result.hasPassword
        )
    }
}
