/*
 * Selects one of five unrelated callback behaviours by the kind fixed at construction, casting
 * target and the argument to suit that branch.
 */
package app.callback

import android.os.CancellationSignal
import androidx.credentials.exceptions.GetCredentialException

class SwitchFunction(val target: Any?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                (target as CancellationSignal).cancel()
                return Unit
            }
            1 -> {
                // Printing a collection that holds itself would recurse forever, so the element
                // identical to target is shown as a fixed label.
                return if (p1 === target) "(this Collection)" else p1.toString()
            }
            2 -> {
                val e = p1 as GetCredentialException
                val q = target as d0.e_2
                q.g().execute(d0.b_2(q, e, 0))
                return Unit
            }
            3 -> {
                val e = p1 as GetCredentialException
                val q = target as f0.c_2
                q.h().execute(f0.b_2(q, e, 0))
                return Unit
            }
            else -> {
                val m = p1 as IntRange
                val text = target as String
                // IntRange.last is inclusive, so 2..4 on "abcdef" uses end index 5 and yields
                // "cde".
                return text.subSequence(m.first, m.last + 1).toString()
            }
        }
    }
}
