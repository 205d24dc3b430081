package app.callback

/**
 * A callback run on the UI thread once some work is done, such as a tab capture. It is Kotlin's
 * function type, so a MainRunnable or a lambda can be passed wherever one is expected.
 */
typealias UiCallback = () -> Any?
