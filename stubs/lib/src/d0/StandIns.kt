// Stands in for androidx.credentials play-services internals that app.callback.SwitchFunction
// (library residue) refers to.
package d0

abstract class e_2 {
    abstract fun g(): java.util.concurrent.Executor
}

class b_2(val owner: e_2, val error: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
