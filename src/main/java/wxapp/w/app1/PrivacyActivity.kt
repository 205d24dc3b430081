/*
 * Shows the privacy policy screen: onCreate inflates the binding, hands window insets on
 * privacyRoot to InsetsDispatcher, closes the screen from the back button, and fills the title and
 * body from LanguageManager.translate, each with an English fallback.
 */
package wxapp.w.app1

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivityPrivacyBinding

/**
 * The privacy policy, as text that language packs may replace.
 */
class PrivacyActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is used; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.privacyRoot, InsetsDispatcher(this, 13))

        // Back only finishes the activity; no result is set for the caller.
        binding.privacyBackBtn.setOnClickListener { finish() }

        binding.privacyTitle.text = LanguageManager.translate("privacy", "Privacy policy")
        // The fallback names only what the app itself keeps or sends.
        binding.privacyBody.text = LanguageManager.translate(
            "privacy_body",
            "Bookmarks, history and settings are stored on this device. When you sign in, your " +
                "bookmarks and history are synced with your account on our server. To deliver " +
                "notifications, the app registers a push token with a device identifier. " +
                "Feedback you send is stored with the contact you give, if any."
        )
    }
}
