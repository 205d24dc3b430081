// Stands in for androidx.credentials play-services internals that app.callback.SwitchFunction
// (library residue) refers to.
package f0

abstract class c_2 {
    abstract fun h(): java.util.concurrent.Executor
}

class b_2(val owner: c_2, val error: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
