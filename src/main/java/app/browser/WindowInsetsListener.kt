package app.browser

import android.view.View
import androidx.core.view.updatePadding

class WindowInsetsListener : S.u_2 {
    override fun onApplyWindowInsets(view: View, insets: S.s0_2): S.s0_2 {
        val systemBars = insets.a.f(7)
        // Only top and bottom padding follow the bar insets; side padding is kept.
        view.updatePadding(top = systemBars.b, bottom = systemBars.d)
        return S.s0_2.b
    }
}
