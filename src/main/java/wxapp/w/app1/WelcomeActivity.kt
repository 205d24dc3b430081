package wxapp.w.app1

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import app.base.TaskDispatcher
import app.compat.CompatDelegate
import app.dialog.TaskRunnable
import app.net.ApiSetup
import wxapp.w.app1.databinding.ActivityWelcomeBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The launcher screen. It shows the logo and a status line while the bootstrap (config, language,
 * app catalog, home animation, search engines) runs, then opens the browser, online or not.
 */
class WelcomeActivity : AppCompatActivity() {

    companion object {
        // TaskDispatcher 14 waits up to 4 s on each of its four refreshes, after the bootstrap request
        // itself, so the offline fallback only fires when the network hangs beyond all of that.
        const val WATCHDOG_DELAY_MS = 20_000L
    }

    lateinit var binding: ActivityWelcomeBinding

    /**
     * Set once the browser is being opened. After that no status text changes and neither the
     * bootstrap's end nor the watchdog opens it a second time.
     */
    val navigating = AtomicBoolean(false)

    /**
     * Runnables posted here run on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // CompatDelegate posts the status texts through this name; it is the same main handler.
    val handler: Handler get() = mainHandler

    // Falls back to offline mode when the bootstrap has not finished in time.
    private val watchdog = TaskRunnable(this, 9)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // There is no Application class, so the network layer (cookies, the remembered base URL)
        // is set up here, before the first request.
        ApiSetup.init(applicationContext)

        mainHandler.postDelayed(watchdog, WATCHDOG_DELAY_MS)
        // TaskDispatcher 14 blocks on the network and on its latches, so it runs on a thread of its own;
        // the delegate (kind 8) posts its status texts back to this screen.
        Thread(TaskDispatcher(CompatDelegate(this, 8), this, 14), "welcome-bootstrap").start()
    }

    override fun onDestroy() {
        // A screen closed before the bootstrap ended must not open the browser afterwards.
        navigating.set(true)
        mainHandler.removeCallbacks(watchdog)
        super.onDestroy()
    }

    /**
     * Opens the browser once, whichever of the bootstrap's end and the watchdog comes first.
     */
    fun proceed(online: Boolean) {
        if (!navigating.compareAndSet(false, true)) return
        mainHandler.removeCallbacks(watchdog)
        Log.i("WelcomeActivity", "opening the browser, online=$online")
        startActivity(Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_OFFLINE, !online))
        finish()
    }
}
