package app.browser

import android.widget.Toast
import wxapp.w.app1.MainActivity

// Shows a long toast for a reported message unless it is "already_registered"
class ErrorToastHandler(
    private val activity:     MainActivity,
    private val showErrors:   Boolean
) : Function2<Boolean, String, Unit> {
    override fun invoke(fatal:   Boolean,
                        message: String) {
        if (message == "already_registered") return
        // Non-fatal messages always show; fatal ones only when showErrors is true.
        if (showErrors || !fatal) Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
