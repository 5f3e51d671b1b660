/*
 * Hosts the encoder screens and ties the shared EncoderViewModel to the activity lifecycle. It
 * initializes the model on a fresh start and restarts a live connection when the activity comes
 * back to the foreground. When the activity leaves the foreground it stops the hardware encoder,
 * unless the camera is ScreenShare, and it disconnects only when the activity is finishing.
 * isFirstLaunch lets onStart tell the first start after a fresh onCreate apart from later ones.
 */
package com.lanvira.android.encoder.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.lanvira.android.viewer.R;

import app.main.NotifyPermissionActivity;

import java.util.LinkedHashMap;

import app.archive.HardwareStreamEncoder;

import app.camera.CameraId;

import app.encoder.VideoEncoder;

import app.encoder.ui.BackHandler;
import app.encoder.ui.EncoderViewModel;

public final class MainActivityEncoder extends NotifyPermissionActivity {
    public EncoderViewModel viewModel;
    public BackHandler backHandler;
    public boolean isFirstLaunch;

    static {
        // Loaded once, when the class is initialized and before any instance exists; if the
        // library cannot be loaded, UnsatisfiedLinkError is thrown.
        System.loadLibrary("jniyuv");
    }

    public MainActivityEncoder() {
        super();
        // Unused view cache allocation
        new LinkedHashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarColor();
        setContentView(R.layout.activity_main_encoder);
        ViewModel model = ViewModelProviders.of(this).get(EncoderViewModel.class);
        viewModel = (EncoderViewModel) model;
        // A null bundle marks a fresh creation rather than a restore; the ViewModel outlives
        // configuration changes, so initialize is not repeated on rotation.
        if (bundle == null) {
            isFirstLaunch = true;
            EncoderViewModel encoderViewModel = getViewModel();
            Context applicationContext = getApplicationContext();
            encoderViewModel.initialize(applicationContext, "");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reconnect when coming back to an activity that was already running
        if (!isFirstLaunch && !getViewModel().restarting && Boolean.TRUE.equals(getViewModel().connectedLive.getValue())) {
            getViewModel().restartConnection();
        }
        isFirstLaunch = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (getViewModel().settings.getCurrentCamera() != CameraId.ScreenShare
                && Boolean.TRUE.equals(getViewModel().connectedLive.getValue())) {
            HardwareStreamEncoder streamEncoder = getViewModel().videoRecorder;
            if (streamEncoder != null) {
                VideoEncoder videoEncoder = streamEncoder.hwEncoder;
                if (videoEncoder != null) {
                    videoEncoder.stop();
                }
            }
        }
    }

    /**
     * The status bar above the encoder screens is black.
     */
    private void setStatusBarColor() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    public final EncoderViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        BackHandler backHandler = this.backHandler;
        if (backHandler != null) {
            backHandler.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // connection survives recreation.
        if (isFinishing()) {
            getViewModel().disconnect();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
