/*
 * Turns each incoming push into a notification and keeps the device token registered: title, body
 * and link are taken from the notification payload before the data map, then passed to
 * NotificationHelper. A refreshed token goes to saveToken with a forced upload.
 */
package wxapp.w.app1.fcm

import wxapp.w.app1.R
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles incoming FCM messages and shows them via NotificationHelper.
 */
class BrowserFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d(TAG, "FCM message from=${message.from} data=${message.data.keys}")

        // Notification payload first, then data payload
        val data = message.data
        val title = message.notification?.title
            ?: data["title"]
            ?: getString(R.string.app_name)
        val body = message.notification?.body
            ?: data["body"]
            ?: data["message"]
            ?: ""
        val url = data["url"] ?: data["link"]

        Log.d(TAG, "FCM show title=$title bodyLen=${body.length} url=$url")

        // A notification title can be an empty non-null string, so all three may be blank; e.g.
        // notification title "" with no data yields "", "", null and is dropped.
        if (title.isBlank() && body.isBlank() && url.isNullOrBlank()) {
            Log.w(TAG, "Skip notify: empty title/body/url")
            return
        }

        // With only a url present, the url becomes the visible body text.
        NotificationHelper.showNotification(
            applicationContext,
            title = title.ifBlank { getString(R.string.app_name) },
            body = body.ifBlank { url ?: "" },
            url = url
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "FCM token refreshed")
        // Forcing skips the stored uploaded-token check, but an identical in-flight upload is
        // still skipped.
        NotificationHelper.saveToken(applicationContext, token, forceUpload = true)
    }

    companion object {
        private const val TAG = "BrowserFCM"
    }
}
