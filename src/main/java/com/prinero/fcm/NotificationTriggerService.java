/*
 * Started service that handles a tapped notification. It reads the gui id and message id from the
 * intent and reports the message id, together with the stored registration id, on a background
 * thread. It then opens WelcomeActivity with the gui id. The report runs independently of the
 * activity launch.
 */
package com.prinero.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.prinero.activity.WelcomeActivity;
import com.prinero.data.SharedPrefs;
import com.prinero.data.remote.DataService;

public class NotificationTriggerService extends Service {

    private String logTag = NotificationTriggerService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String messageId = "";
        int guiId = -1;

        if (intent != null) {
            guiId = intent.getIntExtra("gui_id", -1);
            messageId = intent.getStringExtra("message_id");
            // A null or empty message id becomes "".
            messageId = TextUtils.isEmpty(messageId) ? "" : messageId;
        }
        // An empty string is used when no registration id has been stored.
        final String fcmId = SharedPrefs.getString(getApplicationContext(), "reg_id", "reg_id", "");
        final String finalMessageId = messageId;
        // The remote call runs off the main thread, and its result is only logged.
        new Thread() {
            @Override
            public void run() {
                Log.i(logTag, "Notification with --- FCM ID: " + fcmId);
                Log.i(logTag, "Notification with --- Message ID: " + finalMessageId);
                boolean recordSuccess = DataService.getInstance().recordNotification(fcmId, finalMessageId);
                Log.i(logTag, "Notification record success? " + recordSuccess);
            }
        }.start();

        Intent toWelcome = new Intent(this, WelcomeActivity.class);
        // This is -1 when the service was started without an intent.
        toWelcome.putExtra("gui_id", guiId);
        // NEW_TASK is needed because the activity is started from a service context rather than
        // from an activity.
        toWelcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toWelcome);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only started.
        return null;
    }
}
