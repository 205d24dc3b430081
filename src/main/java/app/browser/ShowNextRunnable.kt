package app.browser

import wxapp.w.app1.WelcomeActivity

/**
 * Posted to the main thread when the welcome bootstrap ends; kind 1 (the only one built) opens the
 * browser, saying whether the server was reached.
 */
class ShowNextRunnable(
    val activity: WelcomeActivity,
    val online: Boolean,
    val kind: Int
) : Runnable {
    override fun run() {
        activity.proceed(online)
    }
}
