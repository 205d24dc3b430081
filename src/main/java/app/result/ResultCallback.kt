package app.result

/**
 * Receives the Boolean outcome of an activity result. MultiCallback implements it as a callback
 * whose result is only checked to be a Boolean.
 */
interface ResultCallback {
    fun onBooleanResult(result: Any?)
}
