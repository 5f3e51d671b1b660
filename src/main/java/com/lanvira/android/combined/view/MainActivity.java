/*
 * Main activity: after the base class setup it switches to full screen and then shows the main
 * layout.
 */
package com.lanvira.android.combined.view;

import android.os.Bundle;

import com.lanvira.android.viewer.R;

import app.main.NotifyPermissionActivity;

public final class MainActivity extends NotifyPermissionActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_main);
    }
}
