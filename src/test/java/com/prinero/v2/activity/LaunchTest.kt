/*
 * Robolectric tests for the entry chain. WelcomeActivity holds for at least 1.5 s and then starts
 * MainActivity. NotificationTriggerActivity forwards a notification's page id to WelcomeActivity.
 * FcmMessagingService turns a data message into a notification whose tap intent targets
 * NotificationTriggerActivity, and it stores new tokens. Read together, the tests follow a push
 * from notification to trigger, to welcome screen, to main page, checking at each step that gui_id
 * arrives as an int. The rule starts a ShopApiServer on port 8443 for every test.
 */
package com.prinero.v2.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.prinero.fcm.FcmMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandInServer
import testing.waitFor
import testing.waitUntil

/** Launch, routing into the app and push. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val standIn = StandInServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun welcomeHoldsThenOpensMainWithTheNotificationPage() {
        val started = System.currentTimeMillis()
        // gui_id goes in as the string "2", but the started MainActivity intent must carry the int
        // 2 under gui_id_from_jpush, so the welcome screen converts it and renames the key.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, Intent().putExtra("gui_id", "2")).setup().get()

        val next = waitFor { shadowOf(welcome).nextStartedActivity }
        // The hold is measured in real milliseconds, from before the activity was built until its
        // next activity was seen.
        assertTrue(System.currentTimeMillis() - started >= 1500)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("gui_id_from_jpush", -1))
        waitUntil("the welcome screen to finish") { welcome.isFinishing }
    }

    @Test
    fun notificationClickReopensTheAppWithItsPage() {
        val trigger = Robolectric.buildActivity(
            NotificationTriggerActivity::class.java,
            Intent().putExtra("gui_id", 1).putExtra("message_id", "N001")
        ).setup().get()

        // No polling is needed here: the trigger has already started WelcomeActivity and called
        // finish by the time setup() returns.
        val next = shadowOf(trigger).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("gui_id", -1))
        assertTrue(trigger.isFinishing)
    }

    @Test
    fun pushPostsANotificationThatOpensTheTrigger() {
        val service = Robolectric.setupService(FcmMessagingService::class.java)
        service.onMessageReceived(
            RemoteMessage.Builder("app").addData("gui_id", "1").addData("message_id", "N001")
                .addData("title", "年終慶").addData("body", "滿千折百").build()
        )

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also fails the test unless exactly one notification was posted for the one
        // message.
        val notification = shadowOf(manager).allNotifications.single()
        // savedIntent is the intent inside the notification's PendingIntent, so the tap target and
        // its extras can be read without firing it.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NotificationTriggerActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("gui_id", -1))
        assertEquals("N001", intent.getStringExtra("message_id"))
    }

    @Test
    fun newTokenIsStored() {
        Robolectric.setupService(FcmMessagingService::class.java).onNewToken("token-1")
        assertEquals("token-1", app.getSharedPreferences("reg_id", Context.MODE_PRIVATE).getString("reg_id", ""))
    }
}
