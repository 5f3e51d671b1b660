/*
 * Receives broadcasts for the encoder fragment and routes them by mode. Mode 0 handles key events
 * carried in the intent, mode 1 copies connection flags from the intent into the fragment and its
 * view model, and any other mode reacts to SD card mount and eject actions. Every branch reads and
 * writes state held on the fragment, such as the key-press job and the connection flags, so each
 * receiver must be registered with the mode that matches the broadcasts it will get. Status
 * changes go out through postValue, so observers receive them on the main thread.
 */
package app.encoder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import app.ui.binding.BootBinding;
import app.ui.binding.FieldSectionBinding;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import app.reflect.CoroutineLauncher;

import com.lanvira.android.encoder.model.ConnectionStatus;
import com.lanvira.android.encoder.model.EnumConnectionStatus;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;
import com.lanvira.android.viewer.R;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderBroadcastReceiver extends BroadcastReceiver {
    /**
     * Picks the branch in onReceive: 0 for key events, 1 for connection flags, and anything else
     * for storage events.
     */
    public final int mode;
    public final EncoderVideoRecordFragment fragment;

    public EncoderBroadcastReceiver(EncoderVideoRecordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0: {
                EncoderVideoRecordFragment fragment = this.fragment;
                // A missing extra yields null, and both key checks below test for null, so such an
                // intent does nothing.
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                boolean isKey284 = false;
                // 27 = KEYCODE_CAMERA, 1 = ACTION_UP
                if ((keyEvent != null && keyEvent.getKeyCode() == 27) && keyEvent.getAction() == 1) {
                    // Releasing the camera key acts like tapping the on-screen camera button and
                    // reuses that button's click handler.
                    FieldSectionBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((ImageView) ((BootBinding) binding.bottomSection).camera).callOnClick();
                }
                // Key code 284 is handled on both press and release, while the camera key above
                // acts only on release.
                if (keyEvent != null && keyEvent.getKeyCode() == 284) {
                    isKey284 = true;
                }
                if (isKey284) {
                    // On press, any earlier job is cancelled first, so only one
                    // PendingStopCollector job is running per held key. A new job is then launched
                    // on the default dispatcher and kept so that the release can cancel it.
                    if (keyEvent.getAction() == 0) {
                        fragment.keyPressed = true;
                        Job keyPressJob = fragment.keyPressJob;
                        if (keyPressJob != null) {
                            CoroutineLauncher.cancel(keyPressJob);
                        }
                        fragment.keyPressJob = CoroutineLauncher.launch(CoroutineLauncher.createScope(Dispatchers.getDefault()), null, new PendingStopCollector(fragment), 3);
                    }
                    // On release, the pressed flag is cleared and the stored job, if there is one,
                    // is cancelled; the job reference itself stays in place.
                    if (keyEvent.getAction() == 1) {
                        fragment.keyPressed = false;
                        Job keyPressJob2 = fragment.keyPressJob;
                        if (keyPressJob2 != null) {
                            CoroutineLauncher.cancel(keyPressJob2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                EncoderVideoRecordFragment fragment2 = this.fragment;
                // Both flags default to false when the extras are absent. They are stored even
                // when the status icon is hidden, so later reads always see the latest values.
                fragment2.isWifiConnected = intent.getBooleanExtra("DATA", false);
                fragment2.isSourceConnected = intent.getBooleanExtra("CONNECTED", false);
                if (fragment2.mShowStatusIcon) {
                    MutableLiveData mutableLiveData = fragment2.getViewModel().connectedLive;
                    boolean dataConnected = fragment2.isWifiConnected;
                    mutableLiveData.postValue(Boolean.valueOf(dataConnected));
                    // Status resolves as follows: data up gives Connected; data down with the
                    // source connected gives Connected and also marks a viewer as connected; both
                    // down gives Disconnected. For example, DATA=false and CONNECTED=true posts
                    // true to viewerConnectedLive and then Connected.
                    ConnectionStatus connectionStatus = new ConnectionStatus(EnumConnectionStatus.Connected, 0);
                    if (!dataConnected) {
                        if (fragment2.isSourceConnected) {
                            fragment2.getViewModel().viewerConnectedLive.postValue(Boolean.TRUE);
                            fragment2.getViewModel().connectionStatusLive.postValue(connectionStatus);
                            return;
                        }
                        connectionStatus = new ConnectionStatus(EnumConnectionStatus.Disconnected, 0);
                    }
                    fragment2.getViewModel().connectionStatusLive.postValue(connectionStatus);
                    return;
                }
                return;
            }
            default: {
                EncoderVideoRecordFragment fragment3 = this.fragment;
                // A null intent yields a null action, which matches neither check, so nothing
                // happens.
                String action = intent != null ? intent.getAction() : null;
                if (Intrinsics.areEqual(action, "android.intent.action.MEDIA_MOUNTED")) {
                    // The toast needs a context; without one, mounting has no other effect.
                    if (context != null) {
                        fragment3.showToast(context, R.string.sd_card_mount);
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.MEDIA_EJECT")) {
                    if (context != null) {
                        fragment3.showToast(context, R.string.sd_card_unmount);
                    }
                    // On eject, an active recording is stopped whether or not a context was
                    // available for the toast.
                    if (fragment3.getViewModel().getPreferences().isRec()) {
                        fragment3.getViewModel().setRecordingState(false);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
