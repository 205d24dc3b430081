// Stands in for androidx.transition's TransitionNotification and TransitionListener, which
// MultiCallback (library residue) implements and calls.
package app.events

import androidx.transition.Transition

interface TransitionObserver {
    fun onTransitionStart(transition: Transition)
    fun onTransitionEnd(transition: Transition)
    fun onTransitionCancel(transition: Transition)
    fun onTransitionPause()
    fun onTransitionResume()
}

interface TransitionDispatcher {
    fun dispatchTransition(listener: TransitionObserver, transition: Transition)
}
