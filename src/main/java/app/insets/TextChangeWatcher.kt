/*
 * A text watcher whose only active work is for listenerKind 1. After each edit, it asks
 * MainActivity to refresh its clear button with the URL field's current focus state. The other
 * kinds and the before-change and on-change callbacks do nothing, and nothing here calls the
 * private hooks.
 */
package app.insets

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.google.android.material.search.SearchView
import wxapp.w.app1.MainActivity

class TextChangeWatcher(
    val target: KeyEvent.Callback,
    val listenerKind: Int,
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Nothing to do
    }

    override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
        when (listenerKind) {
            1 -> {}
        }
    }

    override fun afterTextChanged(editable: Editable) {
        when (listenerKind) {
            0 -> {}
            1 -> {
                // Kind 1 requires the target to be a MainActivity, and any other callback type
                // throws a ClassCastException here.
                val a = target as MainActivity
                a.updateClearButton(a.binding.urlEditText.hasFocus())
            }

            else -> {}
        }
    }

    // Intentionally empty hooks
    private fun handleBeforeChange(i: Int, i1: Int, i2: Int, sequence: CharSequence) {}
    private fun handleChangeRange(i: Int, i1: Int, i2: Int, sequence: CharSequence) {}
    private fun handleCountChange(i: Int, i1: Int, i2: Int, sequence: CharSequence) {}
    private fun handleSpanChange(i: Int, i1: Int, i2: Int, sequence: CharSequence) {}
    private fun handleEditableStart(editable: Editable) {}
    private fun handleEditableEnd(editable: Editable) {}
}
