/*
 * Service connection whose kind decides what happens on connect. Kind 0 stores the binder on a
 * BootActivity as its ServiceController and starts it. Kind 1 stores it as the activity's
 * CaptureBinder, starts capture and posts true to the activity's live data. Any other kind stops
 * the controller, then unbinds this same connection and stops BackgroundService through the owning
 * fragment's activity. Disconnection is ignored for kinds 0 and 1.
 */
package app.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import app.background.CaptureBinder;
import app.background.ServiceController;
import app.encoder.ui.EncoderBaseFragment;

import com.lanvira.android.combined.view.BootActivity;
import com.lanvira.android.encoder.service.BackgroundService;
import kotlin.jvm.internal.Intrinsics;

/**
 * サービス接続状態変化コールバック
 *
 */
public final class BindingConnection implements ServiceConnection {
	public final int kind;
	public final Object owner;
	
	public BindingConnection(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		final int kind = this.kind;
		final Object owner = this.owner;
		switch (kind) {
		case 0:
			// A null binder leaves the previously stored controller in place, and the read below
			// then uses that older one.
			if (service != null) {
				BootActivity activity = (BootActivity) owner;
				activity.backgroundBinder = (ServiceController) service;
			}
			
			ServiceController controller = ((BootActivity) owner).backgroundBinder;
			
			if (controller != null) {
				controller.start();
			} else {
			  // No controller has ever been stored, so this throws an uninitialized-property
			  // exception instead of starting anything.
			  Intrinsics.throwUninitializedPropertyAccessException("backgroundBinder");
			  throw null;
			}
			return;
		case 1:
			if (service != null) {
				((BootActivity) owner).captureSession = (CaptureBinder) service;
			}
			
			final CaptureBinder binder = ((BootActivity) owner).captureSession;
			// With no capture binder stored, capture does not start and the live data is not
			// updated.
			if (binder != null) {
				binder.startCapture();
				((BootActivity) owner).userPresentLiveData.postValue(Boolean.TRUE);
			}
			return;
		default:
			Intrinsics.checkNotNullParameter(name, "name");
			Intrinsics.checkNotNullParameter(service, "service");
			((ServiceController) service).stop();
			final Fragment fragment = (EncoderBaseFragment) owner;
			final Context activity = fragment.getActivity();
			// getActivity is null once the fragment is detached, and in that case neither the
			// unbind nor the stopService call runs.
			if (activity != null) {
				activity.unbindService((ServiceConnection) this);
			}
			final Context activity1 = fragment.getActivity();
			if (activity1 != null) {
				activity1.stopService(new Intent(fragment.getActivity(), BackgroundService.class));
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		switch (kind) {
			case 0:
			case 1:
				return;
			
			default:
				Intrinsics.checkNotNullParameter(name, "name");
		}
	}
}
