package com.lanvira.android.combined.view;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.encoder.service.BackgroundService;
import com.lanvira.android.encoder.service.ScreenCaptureService;

import app.background.CaptureBinder;
import app.background.ServiceController;
import app.main.BindingConnection;
import app.main.ChangeObserver;
import app.main.NotifyPermissionActivity;

/**
 * Started when the device has booted: runs the encoder as the boot option saved in the encoder
 * settings ("ENCODER_BOOT") asks. "BackgroundService" streams the camera from the background
 * service, "ScreenShare" asks for the screen-capture permission and then streams the screen, any
 * other value does nothing.
 */
public final class BootActivity extends NotifyPermissionActivity {
	public static final int defaultFlags = 0;
	private static final int SCREEN_CAPTURE_REQUEST = 1234;

	public ServiceController backgroundBinder;
	public CaptureBinder captureSession;
	public final MutableLiveData userPresentLiveData = new MutableLiveData(false);

	private final BindingConnection backgroundConnection = new BindingConnection(0, this);
	private final BindingConnection captureConnection = new BindingConnection(1, this);
	private boolean backgroundBound;
	private boolean captureBound;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPresentLiveData.observe(this, new ChangeObserver(0));
		final String bootOption = new PreferencesHelper(this).getStringValue("ENCODER_BOOT");
		if ("BackgroundService".equals(bootOption)) {
			final Intent intent = new Intent(this, BackgroundService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
			backgroundBound = bindService(new Intent(this, BackgroundService.class), backgroundConnection, Context.BIND_AUTO_CREATE);
		} else if ("ScreenShare".equals(bootOption)) {
			final MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			startActivityForResult(manager.createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST);
		} else {
			finish();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SCREEN_CAPTURE_REQUEST) {
			return;
		}
		// Without the permission there is nothing to stream.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		captureBound = bindService(ScreenCaptureService.createIntent(this, resultCode, data), captureConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		if (backgroundBound) {
			unbindService(backgroundConnection);
		}
		if (captureBound) {
			unbindService(captureConnection);
		}
		super.onDestroy();
	}
}
