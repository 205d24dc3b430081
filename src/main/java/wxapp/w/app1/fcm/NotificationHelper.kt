package wxapp.w.app1.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import wxapp.w.app1.R
import wxapp.w.app1.MainActivity

/**
 * Notification channel + display helper.
 *
 * The FCM token and the last successfully uploaded token are kept in the
 * "fcm_prefs" SharedPreferences (MODE_PRIVATE).
 *
 * The token is only sent to the server when it differs from the last successful upload,
 * unless an upload is forced.
 */
object NotificationHelper {
    const val CHANNEL_ID = "browser_push"
    private const val PREFS = "fcm_prefs"
    private const val KEY_TOKEN = "fcm_token"
    private const val KEY_UPLOADED_TOKEN = "fcm_uploaded_token"
    private const val TAG = "NotificationHelper"

    /**
     * Set on the caller's thread and cleared in the upload callback on the main thread; volatile
     * makes that write visible to the next caller.
     */
    @Volatile
    private var uploadingToken: String? = null

    fun createNotificationChannel(context: Context) {
        // Channels exist from API 26; the app also runs on 24 and 25, which have none.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.default_notification_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.default_notification_channel_desc)
        }
        context.getSystemService(NotificationManager::class.java)
            ?.createNotificationChannel(channel)
    }

    fun getToken(context: Context): String? {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)
    }

    fun isTokenUploaded(context: Context, token: String): Boolean {
        val uploaded = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_UPLOADED_TOKEN, null)
        // A blank stored value never counts as uploaded.
        return !uploaded.isNullOrBlank() && uploaded == token
    }

    /**
     * Persists the FCM token and uploads it to the backend unless it was already uploaded.
     *
     * @param forceUpload also upload when already registered
     * @param onComplete (success, detail); after an upload it runs on the main thread
     */
    fun saveToken(
        context: Context,
        token: String,
        forceUpload: Boolean = false,
        onComplete: ((Boolean, String) -> Unit)? = null,
    ) {
        val appCtx = context.applicationContext
        val prefs = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Stored before any upload attempt, so getToken returns it even if every upload fails.
        prefs.edit().putString(KEY_TOKEN, token).apply()

        if (!forceUpload && isTokenUploaded(appCtx, token)) {
            Log.d(TAG, "Skip upload: token already registered")
            onComplete?.invoke(true, "already_registered")
            return
        }
        // A second call for the same token during an upload reports success at once without
        // waiting for the result.
        if (uploadingToken == token) {
            Log.d(TAG, "Skip upload: already in flight")
            onComplete?.invoke(true, "already_registered")
            return
        }
        uploadingToken = token
        TokenUploader.upload(appCtx, token) { success, message ->
            uploadingToken = null
            if (success) {
                // Only a successful upload is recorded, so a failed token is sent again on the
                // next non-forced call.
                prefs.edit().putString(KEY_UPLOADED_TOKEN, token).apply()
            }
            onComplete?.invoke(success, message)
        }
    }

    /**
     * Shows a high-priority notification.
     *
     * @param url  Web URL to open on tap.  Pass null for plain-text-only push.
     */
    fun showNotification(
        context: Context,
        title: String,
        body: String,
        url: String? = null,
    ) {
        // Repeating this with the same channel ID does not reset settings the user has changed.
        createNotificationChannel(context)
        // Check master notification toggle + POST_NOTIFICATIONS runtime permission (Android 13+)
        val nm = androidx.core.app.NotificationManagerCompat.from(context)
        if (!nm.areNotificationsEnabled()) {
            Log.w(TAG, "Notifications disabled by user/system; skip show")
            return
        }
        // POST_NOTIFICATIONS exists only from API 33; older releases rely on the check above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "POST_NOTIFICATIONS not granted; skip show")
            return
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            // An existing MainActivity is brought to the top and receives the intent in
            // onNewIntent instead of a new instance being stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (!url.isNullOrBlank()) {
                putExtra(MainActivity.EXTRA_OPEN_URL, url)
            }
        }

        // A varying request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's URL extra.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setColor(context.getColor(R.color.notification_color))

        val notification = builder.build()
        // A varying ID posts each push as a separate notification instead of replacing the
        // previous one.
        val notificationId = System.currentTimeMillis().toInt()
        try {
            nm.notify(notificationId, notification)
            Log.d(TAG, "Notification shown id=$notificationId")
        } catch (e: SecurityException) {
            Log.w(TAG, "notify() blocked: ${e.message}")
        }
    }
}
