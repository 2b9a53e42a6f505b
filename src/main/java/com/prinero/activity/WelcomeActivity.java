/*
 * Splash screen that waits 1.5 seconds and then opens MainActivity, passing on any gui id found in
 * the launch intent.
 */
package com.prinero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.prinero.R;

public class WelcomeActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome);
        Intent intent = this.getIntent();
        int jpushGuiId = intent.getIntExtra("gui_id_from_jpush", -1);
        int guiId = intent.getIntExtra("gui_id", -1);
        Bundle extras = intent.getExtras();
        // If the int lookup found nothing, the same key is read as a string. "42" becomes 42,
        // while null or non-numeric text throws and is caught, which leaves -1.
        if(extras != null && guiId == -1) {
            String guiIdString = extras.getString("gui_id");
            guiId = -1;

            try {
                guiId = Integer.valueOf(guiIdString);
            } catch (Exception e) {
                ;
            }
        }

        // The push id wins when present. For example, a push id of 7 and a gui id of 3 give 7.
        final int resolvedGuiId = jpushGuiId == -1 ? guiId : jpushGuiId;

        // The sleep runs off the main thread so the splash layout can draw during the delay.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1500L);
                    Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                    Log.i(">>>", "WelcomeActivity: guid=" + resolvedGuiId);
                    // Whichever key it came from, the id is forwarded under the push key.
                    if(resolvedGuiId != -1) {
                        mainIntent.putExtra("gui_id_from_jpush", resolvedGuiId);
                    }

                    WelcomeActivity.this.startActivity(mainIntent);
                    WelcomeActivity.this.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
