/*
 * Does two jobs for the encoder login screen, picked by the mode given at construction. Mode 0
 * auto-connects: when saved settings ask for it and this is not the first login, it copies the
 * trimmed form fields into the fragment and asks for permissions, with the request depending on
 * the Android version. Any other mode performs the connect itself. It fills the form and reads it
 * back. It writes host, port, encoder ID and encryption into the view model's settings, its live
 * data and the default server entry. It then prepares the encoder, saves, and moves on to the
 * recording screen.
 */
package app.encoder.ui;

import android.os.Build;

import androidx.navigation.fragment.FragmentKt;

import app.archive.HardwareStreamEncoder;
import app.main.EncryptionModes;
import app.ui.binding.LoginBinding;

import com.lanvira.android.combined.model.ConnectionType;
import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.service.BackgroundService;
import com.lanvira.android.encoder.view.LoginEncoderFragment;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.VIDServer;

import text.regex.NumberExtensions;
import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LoginFragmentTask implements Runnable {
	public final int mode;
	public final LoginEncoderFragment fragment;

	public LoginFragmentTask(LoginEncoderFragment loginEncoderFragment, int i) {
		this.mode = i;
		this.fragment = loginEncoderFragment;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				int i = LoginEncoderFragment.DEFAULT_STATE;
				Intrinsics.checkNotNullParameter(this.fragment, "this$0");
				// Nothing happens unless auto-connect is on and the first login has already
				// passed.
				if (fragment.getViewModel().pendingSettings.getAutoConnect() && !fragment.getViewModel().pendingSettings.isFirstLogin()) {
					// The form is taken as it stands, as the connect button takes it
					fragment.serverHost = fragment.binding.etServername.getText().toString().trim();
					fragment.serverPort = fragment.binding.etServeport.getText().toString().trim();
					fragment.encoderId = fragment.binding.etEncoderID.getText().toString().trim();
					// Below API 33 the legacy permission request is used; from 33 on the storage
					// request is made instead.
					if (Build.VERSION.SDK_INT < 33) {
						fragment.requestLegacyPermissions();
						return;
					} else {
						fragment.requestStoragePermissions();
						return;
					}
				}
				return;
			}
			default: {
				int i = LoginEncoderFragment.DEFAULT_STATE;
				Intrinsics.checkNotNullParameter(this.fragment, "this$0");
				LoginBinding loginBinding = null;
				// The fragment's own value wins. The service's current value is shown only when
				// the fragment value is empty and the service value is not, so if both are empty
				// the field stays empty.
				if (Intrinsics.areEqual(fragment.serverHost, "") && !Intrinsics.areEqual(BackgroundService.currentHostname, "")) {
					loginBinding = fragment.binding;
					Intrinsics.checkNotNull(loginBinding);
					String str = BackgroundService.currentHostname;
					loginBinding.etServername.setText(str);
				} else {
					loginBinding = fragment.binding;
					Intrinsics.checkNotNull(loginBinding);
					String str2 = fragment.serverHost;
					loginBinding.etServername.setText(str2);
				}
				if (Intrinsics.areEqual(fragment.serverPort, "") && !Intrinsics.areEqual(BackgroundService.currentPort, "")) {
					loginBinding = fragment.binding;
					Intrinsics.checkNotNull(loginBinding);
					String str3 = BackgroundService.currentPort;
					loginBinding.etServeport.setText(str3);
				} else {
					loginBinding = fragment.binding;
					Intrinsics.checkNotNull(loginBinding);
					String str4 = fragment.serverPort;
					loginBinding.etServeport.setText(str4);
				}
				if (Intrinsics.areEqual(fragment.encoderId, "") && !Intrinsics.areEqual(BackgroundService.currentEncoderId, "")) {
					loginBinding = fragment.binding;
					Intrinsics.checkNotNull(loginBinding);
					String str5 = BackgroundService.currentEncoderId;
					loginBinding.etEncoderID.setText(str5);
				} else {
					loginBinding = fragment.binding;
					Intrinsics.checkNotNull(loginBinding);
					String str6 = fragment.encoderId;
					loginBinding.etEncoderID.setText(str6);
				}
				EncoderViewModel viewModel = fragment.getViewModel();
				LoginBinding loginBinding2 = fragment.binding;
				Intrinsics.checkNotNull(loginBinding2);
				String obj = loginBinding2.etServername.getText().toString();
				LoginBinding loginBinding3 = fragment.binding;
				Intrinsics.checkNotNull(loginBinding3);
				String obj2 = loginBinding3.etServeport.getText().toString();
				// index of the selected encryption mode, 0 when nothing matches
				int size = EncryptionModes.encryptionModes.size();
				// For example, with modes [A, B, C] and field text B the loop stops at 1; text
				// that matches none gives 0, the same as selecting the first mode.
				int i2 = 0;
				while (true) {
					if (i2 >= size) {
						i2 = 0;
						break;
					}
					Object modeName = EncryptionModes.encryptionModes.get(i2);
					LoginBinding loginBinding4 = fragment.binding;
					Intrinsics.checkNotNull(loginBinding4);
					if (Intrinsics.areEqual(modeName, loginBinding4.etServerEncryption.getText().toString())) {
						break;
					}
					i2++;
				}
				LoginBinding loginBinding5 = fragment.binding;
				Intrinsics.checkNotNull(loginBinding5);
				String obj3 = loginBinding5.etEncoderID.getText().toString();
				Intrinsics.checkNotNullParameter(obj, "hostName");
				Intrinsics.checkNotNullParameter(obj2, "port");
				Intrinsics.checkNotNullParameter(obj3, "streamID");
				String obj4 = StringUtils.trim(obj).toString();
				EncoderSettings settings = viewModel.settings;
				settings.setHostname(obj4);
				settings.setPort(StringUtils.trim(obj2).toString());
				settings.setEncoderID(StringUtils.trim(obj3).toString());
				ConnectionType.Companion companion = ConnectionType.Companion;
				// The matched index picks the connection type and is also stored below as the
				// server's encryption.
				settings.setConnectionType(companion.get(i2));
				// setValue updates observers at once and requires the main thread, so this branch
				// must run there; postValue queues the same value for later delivery.
				viewModel.hostnameLive.postValue(StringUtils.trim(obj).toString());
				viewModel.hostnameLive.setValue(StringUtils.trim(obj).toString());
				viewModel.portLive.postValue(StringUtils.trim(obj2).toString());
				viewModel.portLive.setValue(StringUtils.trim(obj2).toString());
				viewModel.statusTextLive.postValue(Integer.valueOf(i2));
				viewModel.statusTextLive.setValue(Integer.valueOf(i2));
				viewModel.encoderIdLive.postValue(StringUtils.trim(obj3).toString());
				viewModel.encoderIdLive.setValue(StringUtils.trim(obj3).toString());
				((VIDServer) viewModel.pendingSettings.getServers().get(viewModel.pendingSettings.getDefaultServer())).setHost(settings.getHostname());
				// A port such as 8554 is stored as a number; text that does not parse leaves the
				// server's previous port.
				Number numberOrNull = NumberExtensions.toNumberOrNull(settings.getPort());
				if (numberOrNull != null) {
					int intValue = numberOrNull.intValue();
					((VIDServer) viewModel.pendingSettings.getServers().get(viewModel.pendingSettings.getDefaultServer())).setPort(intValue);
				}
				((VIDServer) viewModel.pendingSettings.getServers().get(viewModel.pendingSettings.getDefaultServer())).setEncoderId(settings.getEncoderID());
				((VIDServer) viewModel.pendingSettings.getServers().get(viewModel.pendingSettings.getDefaultServer())).setEncryption(i2);
				viewModel.pendingSettings.addRecentServer();
				// The encoder is restarted only when spsBytes or ppsBytes is still missing, and
				// only if a recorder exists.
				if (viewModel.getEncoderManager().spsBytes == null || viewModel.getEncoderManager().ppsBytes == null) {
					HardwareStreamEncoder hardwareStreamEncoder = viewModel.videoRecorder;
					if (hardwareStreamEncoder != null) {
						hardwareStreamEncoder.restartEncoder();
					}
				}
				// Recording is on only when both the settings and the preferences allow it.
				viewModel.getEncoderManager().applySettings(settings.getEnableRecordings() && viewModel.getPreferences().isRec(), true, Boolean.FALSE);
				settings.getAutoConnect();
				viewModel.connectedLive.postValue(Boolean.TRUE);
				viewModel.saveSettings(false);
				// Navigation needs an attached fragment; a detached one skips it but still
				// re-enables the connect button.
				if (fragment.isAdded()) {
					FragmentKt.findNavController(fragment).navigate(R.id.action_Login_to_Rec2);
				}
				LoginBinding loginBinding6 = fragment.binding;
				Intrinsics.checkNotNull(loginBinding6);
				loginBinding6.buttonTryToConnect.setEnabled(true);
				return;
			}
		}
	}
}
