/*
 * Handles clicks on the login screen. Kind 0 reads the host, port, encryption mode, username and
 * password from the binding and records the host as a recent server. It then closes any open
 * session, saves the connection through the view model, hides the keyboard and schedules
 * LoginScrollRunnable on the main thread. Any other kind clears focus from the clicked view and
 * hides the keyboard.
 */
package app.viewer.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanvira.android.combined.model.ConnectionType;
import com.lanvira.android.viewer.model.ViewerProfile;
import com.lanvira.android.viewer.view.LoginViewerFragment;

import app.main.EncryptionModes;
import app.ui.binding.LoginViewerBinding;
import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handling of the login screen: kind 0 starts a login, any other kind hides the keyboard.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final int kind;
    @NonNull public final LoginViewerFragment owner;

    /**
     * @param owner login fragment
     * @param kind selects the click action
     */
    public LoginClickListener(@NonNull final LoginViewerFragment owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View p0) {
        switch (kind) {
            case 0: {
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                int encryptionIndex = 0;
                // Disables the clicked view so repeated taps cannot start several logins;
                // LoginObserver enables buttonTryToConnect again after a successful login.
                p0.setEnabled(false);
                final ViewerProfile profile = owner.getViewModel().profile;
                final LoginViewerBinding binding = owner.binding;
                Intrinsics.checkNotNull(binding);
                final String host = StringUtils.trim(binding.hostInput.getText().toString()).toString();
                profile.addRecentServer(host, owner.getViewModel().getPreferences());
                owner.loadRecentServers();
                // An existing connection is closed before the new one is saved.
                if (owner.getViewModel().session.connected) {
                    owner.getViewModel().disconnect();
                }
                final ViewerViewModel viewModel = owner.getViewModel();
                final String host0 = StringUtils.trim(binding.hostInput.getText().toString()).toString();
                final String port = binding.portInput.getText().toString();
                final ConnectionType.Companion companion = ConnectionType.Companion;
                // position of the selected encryption mode in the list of modes
                final int size = EncryptionModes.encryptionModes.size();
                // Linear search by exact text. If nothing matches, encryptionIndex stays 0 and the
                // first mode is used. For example, dropdown text equal to the third entry gives
                // index 2, which is passed to ConnectionType.Companion.get.
                for (int index = 0; index < size; index++) {
                    final Object mode = EncryptionModes.encryptionModes.get(index);
                    if (Intrinsics.areEqual(mode, binding.encryptionDropdown.getText().toString())) {
                        encryptionIndex = index;
                        break;
                    }
                }
                final ConnectionType type0 = companion.get(encryptionIndex);
                final String username = StringUtils.trim(binding.usernameInput.getText().toString()).toString();
                // The password is trimmed like the other fields, so leading or trailing spaces are
                // not sent.
                final String password = StringUtils.trim(binding.passwordInput.getText().toString()).toString();
                viewModel.saveConnection(host0, port, type0, username, password, Boolean.TRUE);
                owner.hideKeyboard();
                final var handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper with a 2000 ms delay, after the keyboard has been
                // hidden.
                handler.postDelayed(new LoginScrollRunnable(owner, 1), 2000L);
            } break;
            default: {
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                p0.clearFocus();
                owner.hideKeyboard();
            } break;
        }
    }
}
