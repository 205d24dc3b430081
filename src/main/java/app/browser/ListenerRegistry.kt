package app.browser

import androidx.fragment.app.Z_2
import wxapp.w.app1.MainActivity
import java.util.concurrent.CopyOnWriteArrayList

class ListenerRegistry(activeParam: Boolean) {
    var active = activeParam
    var kind = 0
    var owner: Any? = null
    var state: kotlin.jvm.internal.g_2? = null
    val listeners = CopyOnWriteArrayList<Any>()

    /**
     * Activity owners start active with kind 0; fragment owners start inactive with kind 1.
     */
    constructor(activityParam: MainActivity) : this(true) {
        kind = 0
        owner = activityParam
    }

    constructor(fragmentParam: Z_2) : this(false) {
        kind = 1
        owner = fragmentParam
    }
}
