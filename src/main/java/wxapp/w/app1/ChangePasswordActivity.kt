/*
 * Screen for changing the account password, open only to a signed-in session. onCreate checks the
 * stored session before anything else and closes at once without one. Otherwise it builds the form
 * and wires the back and save buttons to ChangePasswordClickListener. A single-thread executor and
 * a main-looper handler exist for the whole life of the activity, and onDestroy shuts the executor
 * down.
 */
package wxapp.w.app1

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.browser.ChangePasswordClickListener
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivityChangePasswordBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ChangePasswordActivity : AppCompatActivity() {

    lateinit var binding: ActivityChangePasswordBinding
    /**
     * One worker thread, so submitted tasks run one at a time in the order they were given.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The change-password task posts its result through this name; it is the same main handler.
     */
    val handler: Handler get() = mainHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs before inflation, so after an early finish binding is never set and
        // nothing may read it. The executor is still created with the object, so onDestroy can
        // shut it down in either case.
        val prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val isLogin = prefs.getBoolean("logged_in", false)
        val hasToken = !prefs.getString("api_token", null).isNullOrBlank()
        if (!isLogin || !hasToken) {
            finish()
            return
        }

        enableEdgeToEdge()
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.passwordRoot, InsetsDispatcher(this, 6))

        binding.passwordBackBtn.setOnClickListener(ChangePasswordClickListener(this, 0))
        binding.changePasswordBtn.setOnClickListener(ChangePasswordClickListener(this, 1))

        binding.passwordTitle.text = LanguageManager.translate("reset_password", "Reset password")
        binding.passwordHint.text = LanguageManager.translate(
            "reset_password_hint",
            "Enter your current password, then set a new one.",
        )
        binding.oldPasswordLayout.hint = LanguageManager.translate("old_password", "Current password")
        binding.newPasswordLayout.hint = LanguageManager.translate("new_password", "New password")
        binding.confirmPasswordLayout.hint = LanguageManager.translate("confirm_password", "Confirm password")
        binding.changePasswordBtn.text = LanguageManager.translate("save_password", "Save password")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets a submitted task finish, then ends the worker thread with the screen.
        executor.shutdown()
    }
}
