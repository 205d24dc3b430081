package app.browser

import android.widget.Toast
import wxapp.w.app1.MainActivity

// Shows a long toast for a reported message unless it is "already_registered"
class ErrorToastHandler(
    private val activity:     MainActivity,
    private val notify:       Boolean
) : Function2<Boolean, String, Unit> {
    override fun invoke(success: Boolean,
                        message: String) {
        if (message == "already_registered") return
        // Failures always show; successes only when notify is true.
        if (notify || !success) Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
