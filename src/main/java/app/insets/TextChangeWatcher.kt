package app.insets

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.google.android.material.search.SearchView
import wxapp.w.app1.MainActivity

/**
 * listenerKind decides how target is cast in each callback. Kind 1 reacts only after the text has
 * changed.
 */
class TextChangeWatcher(
    val target: KeyEvent.Callback,
    val listenerKind: Int,
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Nothing to do
    }

    override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
        when (listenerKind) {
            0 -> {
                val v = target as SearchView
                // v.q is visible only while the text is non-empty.
                v.q.visibility = if (sequence.length > 0) View.VISIBLE else View.GONE
            }

            1 -> {}

            else -> {
                val v = target as androidx.appcompat.widget.SearchView
                handleTextChanged(v, sequence)
            }
        }
    }

    private fun handleTextChanged(
        v: androidx.appcompat.widget.SearchView,
        sequence: CharSequence,
    ) {
        // The state is refreshed from v.v.text, not from the changed sequence. e0 must be assigned
        // before the emptiness check and before the calls below that follow it.
        v.e0 = v.v.text
        val isEmpty = TextUtils.isEmpty(v.e0)
        v.x(!isEmpty)
        var visibility = View.GONE
        // C is shown only when d0 is set, T is not set and the text is empty. In that case A is
        // hidden.
        if (v.d0 && !v.T && isEmpty) {
            v.A.visibility = View.GONE
            visibility = View.VISIBLE
        }
        v.C.visibility = visibility
        v.t()
        v.w()
        sequence.toString()
    }

    override fun afterTextChanged(editable: Editable) {
        when (listenerKind) {
            0 -> {}
            1 -> {
                val a = target as MainActivity
                // The current focus is passed on every edit, so the clear button keeps matching
                // both the text and the focus.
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
