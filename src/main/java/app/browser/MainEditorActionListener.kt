/*
 * Handles the keyboard's submit action for two fields, chosen by the action code. Code 0 submits
 * the home search, and any other code loads the address text in a tab. It returns true only when
 * it acted. Returning false leaves the key or IME event to the default TextView handling.
 */
package app.browser

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import wxapp.w.app1.MainActivity

class MainEditorActionListener(
    val activity: MainActivity,
    val action: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false

        when (action) {
            0 -> {
                // A null event means a pure IME action. Accepting only ACTION_DOWN otherwise stops
                // the matching key-up from submitting a second time.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    val enterAction = actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND
                    val enterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER ||
                        event?.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    if (enterAction || enterKey) {
                        activity.submitHomeSearch()
                        handled = true
                    }
                }
            }
            else -> {
                // This branch accepts fewer IME actions, only GO and SEARCH, and checks them
                // without looking at the event. The Enter key counts only on key down.
                val enterAction = actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_SEARCH
                val enterKey = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                if (enterAction || enterKey) {
                    val value = activity.binding.urlEditText.text?.toString()?.trim() ?: ""
                    if (!value.isBlank()) {
                        activity.loadInTab(activity.normalizeUrl(value))
                    }
                    // focusPage and handled = true apply even to blank input, so Enter on an empty
                    // address field still consumes the event and moves focus.
                    activity.focusPage()
                    handled = true
                }
            }
        }
        return handled
    }
}
