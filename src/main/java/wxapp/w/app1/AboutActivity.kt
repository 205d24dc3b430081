/*
 * Builds the About screen: it inflates the binding, hands the root's window insets to
 * InsetsDispatcher with kind 1, wires the back and feedback buttons, then fills each text through
 * LanguageManager with an English fallback.
 */
package wxapp.w.app1

import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivityAboutBinding

/**
 * About the app: its version and the way to send feedback.
 */
class AboutActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is used; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content now draws behind the system bars, which is why infoRoot's insets go to
        // InsetsDispatcher.
        enableEdgeToEdge()
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.infoRoot, InsetsDispatcher(this, 1))

        binding.infoBackBtn.setOnClickListener { finish() }
        // Nothing else starts the feedback screen.
        binding.aboutFeedbackBtn.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        binding.infoTitle.text = LanguageManager.translate("about", "About")
        binding.aboutTagline.text = LanguageManager.translate("about_tagline", "Fast, light browsing")
        // The version comes from the installed package, so it always matches the build.
        val version = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        // The "%s" in the translated template is replaced as plain text: "Version %s" with
        // versionName "2.1" gives "Version 2.1", and a null versionName leaves "Version ".
        binding.aboutVersion.text = LanguageManager.translate("about_version", "Version %s").replace("%s", version)
        binding.aboutBody.text = LanguageManager.translate(
            "about_body",
            "A web browser with tabs, bookmarks and history synced to your account, and mini apps."
        )
        binding.aboutFeedbackTitle.text = LanguageManager.translate("feedback", "Feedback")
        binding.aboutFeedbackDesc.text = LanguageManager.translate("feedback_desc", "Tell us what to improve.")
        binding.aboutFeedbackBtn.text = LanguageManager.translate("send_feedback", "Send feedback")
    }
}
