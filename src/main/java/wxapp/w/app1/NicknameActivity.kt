package wxapp.w.app1

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.browser.NicknameClickListener
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivityNicknameBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Edits the signed-in user's nickname; opened from account settings.
 */
class NicknameActivity : AppCompatActivity() {

    lateinit var binding: ActivityNicknameBinding

    /**
     * One worker thread, so a save runs after any earlier one.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The save result is posted here to touch the views on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nickname belongs to a session, so without one there is nothing to edit.
        val prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("logged_in", false) || prefs.getString("api_token", null).isNullOrBlank()) {
            finish()
            return
        }

        enableEdgeToEdge()
        binding = ActivityNicknameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.nicknameRoot, InsetsDispatcher(this, 12))

        binding.nicknameBackBtn.setOnClickListener(NicknameClickListener(this, 0))
        binding.saveNicknameBtn.setOnClickListener(NicknameClickListener(this, 1))

        binding.nicknameTitle.text = LanguageManager.translate("nickname", "Nickname")
        binding.nicknameHint.text = LanguageManager.translate("nickname_hint", "Choose how your name is shown.")
        binding.nicknameInputLayout.hint = LanguageManager.translate("nickname", "Nickname")
        binding.saveNicknameBtn.text = LanguageManager.translate("save", "Save")

        // The current nickname is the starting text, so a small change needs no retyping.
        binding.nicknameInput.setText(prefs.getString("nickname", null).orEmpty())
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }
}
