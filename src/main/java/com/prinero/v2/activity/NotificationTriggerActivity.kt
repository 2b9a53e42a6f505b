/*
 * Handles a tap on a notification. It reads the gui_id and message_id extras, reports the click in
 * the background, then opens WelcomeActivity with the same gui_id and closes itself.
 */
package com.prinero.v2.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.api.StoreApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import prefs.SharedPrefs

class NotificationTriggerActivity : AppCompatActivity() {

    /**
     * This scope is not tied to the activity lifecycle, so the click report can go on after
     * finish().
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var guiId = -1
        var messageId = ""

        if(intent != null) {
            guiId = intent.getIntExtra("gui_id", -1)
            val messageExtra = intent.getStringExtra("message_id")
            // A missing extra and an empty extra both become "".
            messageId = if(messageExtra.isNullOrEmpty()) "" else messageExtra
        }

        val regId = SharedPrefs.getString(applicationContext, "reg_id", "reg_id", "")
        scope.launch {
            StoreApi.getInstance().recordAppClick(regId, messageId)
        }

        // hand the gui_id over to the welcome screen
        Intent(this, WelcomeActivity::class.java).apply {
            putExtra("gui_id", guiId)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // finish() runs before startActivity, but finish only marks the activity as finishing,
            // so the start still goes ahead.
            finish()
        }.also {
            startActivity(it)
        }
    }

}
