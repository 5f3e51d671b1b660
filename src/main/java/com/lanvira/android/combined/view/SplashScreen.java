/*
 * Splash activity that goes full screen, shows the splash layout and queues a delayed task on the
 * main thread.
 */
package com.lanvira.android.combined.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.e_2;

import com.lanvira.android.viewer.R;

import app.main.NotifyPermissionActivity;

public final class SplashScreen extends NotifyPermissionActivity {

    private final int splashDelayMillis = 3000;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_splash);
        Handler handler = new Handler(Looper.getMainLooper());
        // The Handler is bound to the main looper, so the task runs on the UI thread 3000 ms after
        // onCreate; the int delay is widened to long.
        handler.postDelayed(new e_2(1, this), (long)splashDelayMillis);
    }
}
