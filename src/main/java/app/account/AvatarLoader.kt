package app.account

import android.widget.ImageView
import app.browser.BackgroundJob
import wxapp.w.app1.R
import androidx.core.content.ContextCompat
import java.util.concurrent.Executors

object AvatarLoader {
    /**
     * A single thread, so avatar loads run one at a time in the order they were requested.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun loadAvatar(imageView: ImageView, url: String?) {
        val context = imageView.context
        imageView.clipToOutline = true
        imageView.outlineProvider = CircleOutlineProvider(0)
        // A null or blank URL shows the grey placeholder and queues no load. The tag is cleared,
        // so a load still queued for an earlier URL leaves the placeholder alone.
        if (url.isNullOrBlank()) {
            imageView.tag = null
            imageView.setImageResource(R.drawable.ic_account)
            imageView.setColorFilter(ContextCompat.getColor(imageView.context, android.R.color.darker_gray))
            return
        }
        // The requested URL is stored as the tag before queueing, and a later call overwrites it.
        imageView.tag = url
        executor.execute(BackgroundJob(url, imageView, url, context))
    }
}
