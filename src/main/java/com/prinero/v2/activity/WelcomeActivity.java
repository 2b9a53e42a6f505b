/*
 * Splash screen that shows its layout and waits 1.5 s on a worker thread. It then starts
 * MainActivity with all of its launch extras and finishes, unless it was destroyed during the
 * wait. The destroyed flag is shared between the main thread, which sets it in onDestroy, and the
 * worker thread, which reads it after sleeping. Along the way, a gui_id extra is copied under the
 * key MainActivity reads.
 */
package com.prinero.v2.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinero.R;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

public final class WelcomeActivity extends AppCompatActivity {

    /**
     * Volatile so that the main thread's write in onDestroy is visible to the worker thread.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Waits on a background thread, then opens MainActivity unless this screen was destroyed meanwhile
        final class OpenMainTask extends Lambda<Unit> implements Function0<Unit> {
            public final void openMain() {
                try {
                    // The sleep runs on the worker thread, so the UI stays responsive during the
                    // wait.
                    Thread.sleep(1500L);
                    if (destroyed) {
                        return;
                    }
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    // Copies every extra from the launch intent, including an existing page key,
                    // which then wins over the one computed below.
                    intent.putExtras(WelcomeActivity.this.getIntent());
                    // MainActivity reads the notification's page as "gui_id_from_jpush"; "gui_id"
                    // may come as an int or as a numeric string.
                    Intent launch = WelcomeActivity.this.getIntent();
                    // -1 means absent; a gui_id stored as a string makes getIntExtra return -1.
                    // For example, the string "42" gives -1 here, matches the digit pattern and
                    // becomes 42.
                    int guiId = launch.getIntExtra("gui_id", -1);
                    String guiIdText = launch.getStringExtra("gui_id");
                    if (guiId == -1 && guiIdText != null && guiIdText.matches("\\d+")) {
                        guiId = Integer.parseInt(guiIdText);
                    }
                    if (guiId != -1 && !launch.hasExtra("gui_id_from_jpush")) {
                        intent.putExtra("gui_id_from_jpush", guiId);
                    }
                    WelcomeActivity.this.startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    WelcomeActivity.this.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Unit invoke() {
                openMain();
                return Unit.INSTANCE;
            }

            OpenMainTask() {
                super(0);
            }
        }
        // Arguments: start now, non-daemon, default class loader, no name, default priority.
        ThreadsKt.thread(true, false, null, null, -1, new OpenMainTask());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
