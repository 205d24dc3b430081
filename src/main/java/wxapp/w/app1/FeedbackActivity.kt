/*
 * Feedback form screen. onCreate lays out the text fields and routes back and submit taps to
 * FeedbackClickHandler, each with its own code. A single-thread executor lives as long as the
 * activity and is shut down in onDestroy.
 */
package wxapp.w.app1

import androidx.core.view.ViewCompat
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import app.browser.FeedbackClickHandler
import androidx.appcompat.app.AppCompatActivity
import app.insets.InsetsDispatcher
import app.language.LanguageManager
import wxapp.w.app1.databinding.ActivityFeedbackBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FeedbackActivity : AppCompatActivity() {

    lateinit var binding: ActivityFeedbackBinding
    /**
     * One worker thread, so tasks given to it run one at a time in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.feedbackRoot, InsetsDispatcher(this, 7))

        // Both buttons share one handler class, and the second argument tells the two cases apart.
        binding.feedbackBackBtn.setOnClickListener(FeedbackClickHandler(this, 0))
        binding.feedbackSubmitBtn.setOnClickListener(FeedbackClickHandler(this, 1))

        binding.feedbackTitle.text = LanguageManager.translate("feedback", "Feedback")
        binding.feedbackHint.text = LanguageManager.translate("feedback_hint", "Tell us issues or suggestions. We read every message.")
        binding.feedbackContentLayout.hint = LanguageManager.translate("feedback_content", "Feedback content")
        binding.feedbackContactLayout.hint = LanguageManager.translate("feedback_contact", "Contact (optional)")
        binding.feedbackSubmitBtn.text = LanguageManager.translate("feedback_submit", "Submit")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets a submitted task finish, then ends the worker thread with the screen.
        executor.shutdown()
    }
}
