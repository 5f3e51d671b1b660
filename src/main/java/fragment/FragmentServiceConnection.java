package fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.background.CaptureBinder;
import app.background.ServiceController;

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;

/**
 * Service connections of the record screen. Kind 0 is the background service: its controller is
 * kept and the encoder started there. Kind 1 is the screen-capture service: its binder is kept and
 * the capture started.
 */
public final class FragmentServiceConnection implements ServiceConnection {
	public final EncoderVideoRecordFragment fragment;
	public final int kind;

	public FragmentServiceConnection(EncoderVideoRecordFragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		switch (kind) {
		case 0:
			fragment.backgroundService = service;
			((ServiceController) service).start();
			return;
		default:
			fragment.screenBinder = (CaptureBinder) service;
			fragment.screenBinder.startCapture();
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		switch (kind) {
		case 0:
			fragment.backgroundService = null;
			return;
		default:
			fragment.isScreenCaptureBound = false;
		}
	}
}
