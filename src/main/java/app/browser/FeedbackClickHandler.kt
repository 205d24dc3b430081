/*
 * Handles the feedback screen's buttons; any kind other than 0 submits. The submit path trims the
 * content and contact fields and refuses blank content with a toast. Otherwise it posts both as
 * JSON to /api/feedback on the activity's executor, then switches back to the UI thread to show
 * the outcome. The activity's submitting flag and the disabled button guard the request from start
 * to finish.
 */
package app.browser

import android.view.View
import android.widget.Toast
import app.language.LanguageManager
import app.net.ApiClient
import app.net.ApiSetup
import org.json.JSONObject
import wxapp.w.app1.FeedbackActivity

/**
 * Kind 0 is the back button, kind 1 the submit button of the feedback screen.
 */
class FeedbackClickHandler(
    val activity: FeedbackActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            else -> submit()
        }
    }

    private fun submit() {
        val binding = activity.binding
        // Null text becomes an empty string, so a field holding only spaces counts as blank after
        // the trim.
        val content = binding.feedbackContentInput.text?.toString().orEmpty().trim()
        val contact = binding.feedbackContactInput.text?.toString().orEmpty().trim()
        if (content.isBlank()) {
            Toast.makeText(
                activity,
                LanguageManager.translate("feedback_empty", "Please enter your feedback"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // One submission at a time: a second tap while sending does nothing.
        if (activity.submitting) return
        activity.submitting = true
        binding.feedbackSubmitBtn.isEnabled = false
        // An empty contact is still sent, as an empty string.
        val body = JSONObject().put("content", content).put("contact", contact).toString()
        val appContext = activity.applicationContext
        activity.executor.execute {
            ApiSetup.init(appContext)
            // Signed-out users may send feedback too.
            val json = ApiClient.request("POST", "/api/feedback", body, false)
            // Success needs a JSON reply with no error key. A null reply is shown as a network
            // error; otherwise the server's error text is shown.
            val ok = json != null && !json.has("error")
            val message = when {
                ok -> LanguageManager.translate("feedback_sent", "Thanks for your feedback")
                json == null -> LanguageManager.translate("network_error", "Network error")
                else -> json.optString("error")
            }
            // The flag and button are reset whatever the outcome, so a failed send can be tried
            // again.
            activity.runOnUiThread {
                activity.submitting = false
                binding.feedbackSubmitBtn.isEnabled = true
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                // The screen closes only on success, so the typed text stays for a retry.
                if (ok) activity.finish()
            }
        }
    }
}
