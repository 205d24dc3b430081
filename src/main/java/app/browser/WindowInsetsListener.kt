/*
 * Pads a view's top and bottom by the system bar insets. It returns CONSUMED, so child views
 * receive no further insets from this dispatch.
 */
package app.browser

import android.view.View
import androidx.core.view.updatePadding

class WindowInsetsListener : androidx.core.view.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        val systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        view.updatePadding(top = systemBars.top, bottom = systemBars.bottom)
        return androidx.core.view.WindowInsetsCompat.CONSUMED
    }
}
