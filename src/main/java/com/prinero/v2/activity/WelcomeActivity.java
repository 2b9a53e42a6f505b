package com.prinero.v2.activity;

import F4.n_2;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import s4.p_2;

/**
 * Holds the welcome layout briefly, then hands over to MainActivity along with this screen's
 * launch extras.
 */
public final class WelcomeActivity extends AppCompatActivity {

    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        // Waits on a background thread, then opens MainActivity unless this screen was destroyed meanwhile
        final class OpenMainTask extends n_2 implements E4.a_2 {
            public final void openMain() {
                try {
                    // Keeps the welcome screen up for 1.5 seconds; the destroyed check comes after
                    // the wait so a screen closed meanwhile never opens MainActivity.
                    Thread.sleep(1500L);
                    if (destroyed) {
                        return;
                    }
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    // Passes on the extras this screen was launched with, so MainActivity sees the
                    // same input.
                    intent.putExtras(WelcomeActivity.this.getIntent());
                    WelcomeActivity.this.startActivity(intent);
                    // Finishing removes this screen so Back from MainActivity doesn't return to
                    // it.
                    WelcomeActivity.this.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object b() {
                openMain();
                return p_2.a;
            }

            OpenMainTask() {
                super(0);
            }
        }
        v4.a_2.b(false, false, null, null, 0, new OpenMainTask(), 31, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
