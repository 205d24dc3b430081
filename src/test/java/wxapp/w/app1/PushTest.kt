/*
 * Robolectric tests for push. Two tests build BrowserFirebaseMessagingService and call onNewToken
 * or onMessageReceived directly. They check TestBackend's devices records and the notifications
 * the NotificationManager shadow holds. The third leaves the notification permission ungranted, so
 * MainActivity asks for it on create; the test answers with a denial through
 * onRequestPermissionsResult and follows the dialog that appears to the settings screen.
 */
package wxapp.w.app1

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import wxapp.w.app1.fcm.BrowserFirebaseMessagingService
import wxapp.w.app1.fcm.NotificationHelper

/** Push: the messaging service's token and messages, and the notification permission prompt. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * A getter, so each use returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun newTokenIsRegisteredWithTheServerOnce() {
        val server = TestBackend.start()
        // The nanoTime suffix keeps the token apart from tokens stored by earlier runs against the
        // same server.
        val token = "tok-" + System.nanoTime()
        Robolectric.buildService(BrowserFirebaseMessagingService::class.java).create().get().onNewToken(token)
        waitFor { server.records("devices").any { it["token"] == token } }
        // The first registered_at is kept, so a later change to it would show a second
        // registration.
        val registered = server.records("devices").first { it["token"] == token }["registered_at"]

        // The browser asks for the token again at each start; a token the server has is not sent.
        var detail = ""
        // The callback's second argument carries a detail string; here it must report the token as
        // already known.
        NotificationHelper.saveToken(app, token) { _, d -> detail = d }
        assertEquals("already_registered", detail)
        // Leaves time for any request to arrive before registered_at is read again.
        Thread.sleep(200)
        assertEquals(registered, server.records("devices").first { it["token"] == token }["registered_at"])
    }

    @Test
    fun messageWithUrlPostsNotificationThatOpensIt() {
        // The permission is granted first, so the service can post its notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        TestBackend.start()
        val page = System.getProperty("api.hosts").split(',')[0] + "/pages/news.html"
        val message = RemoteMessage(Bundle().apply {
            putString("title", "News")
            putString("body", "Read this")
            putString("url", page)
        })
        Robolectric.buildService(BrowserFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        // single() fails if zero or several notifications were posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("News", posted.extras.getString(Notification.EXTRA_TITLE))

        // The PendingIntent's saved intent is what a tap would deliver; starting MainActivity with
        // it must put the page into the address field.
        val tap = shadowOf(posted.contentIntent).savedIntent
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        assertEquals(page, main.binding.urlEditText.text.toString())
        // With the permission already there, the start asks for the token (here Firebase has no app, so it fails).
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "FCM token failed" })
    }

    @Test
    fun deniedPermissionShowsTheSettingsDialog() {
        // Nothing grants the permission here, so the activity asks for it while it is created.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The browser asked on create; the user refuses and the system won't ask again.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.notification_open_settings), button.text.toString())
        // Drains the intents started so far, so the next read returns only what the button starts.
        while (shadowOf(main).nextStartedActivity != null) Unit
        button.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }
}
