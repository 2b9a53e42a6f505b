/*
 * Turns incoming FCM messages into system notifications and uploads refreshed push tokens.
 * onMessageReceived builds a launch intent for NotificationTriggerActivity from the data payload.
 * It prefers the notification payload's title and body over the data ones, creates the channel on
 * Android O and later, then posts under a fixed id. onNewToken saves the token to preferences and
 * sends it to the server on a background coroutine.
 */
package com.prinero.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.v2.activity.NotificationTriggerActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.Logger
import prefs.SharedPrefs

class FcmMessagingService : FirebaseMessagingService() {
    /**
     * This is never changed in this class, so each posted notification replaces the previous one.
     */
    private var notificationId = 0
    private val channelId = "default"

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.debug("onMessageReceived")
        var title: Any? = ""
        var body: Any? = ""

        val intent = Intent(this, NotificationTriggerActivity::class.java)
        // NEW_TASK together with CLEAR_TASK makes a tap start the activity in a fresh task,
        // discarding any existing task for it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val data = remoteMessage.data
        Logger.debug("data: $data")
        try {
            data["message_id"]?.let {
                intent.putExtra("message_id", it)
            }

            // Only numeric ids are forwarded, as an Int extra: "12" becomes 12, while "abc" adds
            // nothing.
            data["gui_id"]?.let { value ->
                value.toIntOrNull()?.let {
                    intent.putExtra("gui_id", it)
                }
            }

            title = data["title"]
            body = data["body"]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Request code 0 gives every message the same PendingIntent, and FLAG_UPDATE_CURRENT
        // overwrites its extras with the latest message's ids.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_local)
                .setColor(getColor(R.color.colorPrimary))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        remoteMessage.notification?.let {
            notificationBuilder.setContentTitle(it.title)
                    .setContentText(it.body)
                    .setTicker(it.body)
        } ?: run {
            // Data values are Strings, so the cast succeeds when a value is present. A missing or
            // empty value leaves that part of the notification unset.
            val titleText = title as? CharSequence
            if (titleText?.isNotEmpty() == true) {
                notificationBuilder.setContentTitle(titleText)
            }
            val bodyText = body as? CharSequence
            if (bodyText?.isNotEmpty() == true) {
                notificationBuilder.setContentText(bodyText).setTicker(bodyText)
            }
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "News", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.info("[FCM] 接收Registration Id : $token")
        //取得裝置識別碼存入preference,並傳給伺服器
        SharedPrefs.putString(this, "reg_id", "reg_id", token)


        // The upload is fire-and-forget on the IO scope, and the token is already saved locally
        // even if the upload fails.
        scope.launch {
            PrineRoAPI.recordToken(token)
        }
    }

}
