/*
 * Binds the login screen to the view model's LiveData. Each instance observes one value, chosen by
 * kind, and casts it to the matching type. Kind 0 shows error messages in a dialog, 1 turns socket
 * events into toasts, 2 to 5 fill the username, password, host and port fields, and 6 picks the
 * encryption mode. Any other kind reacts to a finished login by navigating on. Several branches
 * post a reset value back to errorMessage, socketEvent or loggedIn, so the same event is not
 * handled twice when the observer fires again.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.SocketEvents;
import com.lanvira.android.viewer.view.LoginViewerFragment;

import app.encoder.ui.DialogDismissListener;
import app.main.EncryptionModes;
import app.ui.binding.LoginViewerBinding;
import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * LiveData observers of the login screen; the kind selects which value is observed.
 */
public final class LoginObserver implements Observer {

    /**
     * Each kind expects its own value type: String for 0 and 2 to 5, SocketEvents for 1, Integer
     * for 6, and Boolean for any other kind.
     */
    public final int kind;
    @NonNull public final LoginViewerFragment owner;

    /**
     * @param owner login fragment whose views are updated
     * @param kind selects the observed value
     */
    public LoginObserver(@NonNull final LoginViewerFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object value) {
        switch (kind) {
            case 0: {
                final String message = (String) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullExpressionValue(message, "it");
                // Blank messages are skipped, and this check is also what ignores the empty string
                // posted below when it comes back through this observer.
                if (!StringUtils.isBlank(message)) {
                    final Dialog shown = owner.dialog;
                    // Only one error dialog is shown at a time, because a dialog that is still
                    // open is dismissed before the new one replaces it.
                    if (shown != null && shown.isShowing()) {
                        final Dialog current = owner.dialog;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dialog");
                            throw null;
                        }
                        current.dismiss();
                    }
                    // requireContext throws if the fragment is no longer attached.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireContext());
                    builder.setTitle(message);
                    builder.setPositiveButton("OK", new DialogDismissListener(2));
                    final AlertDialog dialog = builder.create();
                    Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
                    // Stored so the next message can find this dialog and dismiss it.
                    owner.dialog = dialog;
                    dialog.show();
                    // Consumes the message by posting an empty string. postValue delivers it later
                    // on the main thread, so this branch runs again with a blank value and does
                    // nothing.
                    owner.getViewModel().errorMessage.postValue("");
                }
            } break;
            case 1: {
                final SocketEvents event = (SocketEvents) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                final int mapped;
                // Maps the event to a code: nothing gives 1, connection_failed gives 2, connected
                // gives 3, and null or any other event gives -1.
                if (event == null) {
                    mapped = -1;
                } else {
                    // connected is answered by resetting the event to nothing, which then shows
                    // the connecting toast while the login is under way.
                    switch (event) {
                        case nothing:
                            mapped = 1;
                            break;
                        case connection_failed:
                            mapped = 2;
                            break;
                        case connected:
                            mapped = 3;
                            break;
                        default:
                            mapped = -1;
                            break;
                    }
                }
                final Context context;
                final int message;
                // Codes 1 and 2 show a toast and need a context; on a detached fragment getContext
                // returns null and the toast is skipped.
                if (mapped == 1) {
                    context = owner.getContext();
                    if (context == null) {
                        return;
                    }
                    message = R.string.connecting;
                } else if (mapped == 2) {
                    context = owner.getContext();
                    if (context == null) {
                        return;
                    }
                    message = R.string.connection_failed;
                } else {
                    // Code 3 only posts nothing, while -1 shows nothing at all.
                    if (mapped == 3) {
                        owner.getViewModel().socketEvent.postValue(SocketEvents.nothing);
                    }
                    return;
                }
                owner.showToast(context, message);
            } break;
            case 2: {
                final String live = (String) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                final LoginViewerBinding binding = owner.binding;
                Intrinsics.checkNotNull(binding);
                // The value is written as it is, and a null value leaves the field empty.
                binding.usernameInput.setText(live);
            } break;
            case 3: {
                final String password = (String) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                final LoginViewerFragment thiz = owner;
                LoginViewerBinding binding = thiz.binding;
                Intrinsics.checkNotNull(binding);
                binding.passwordInput.setText(password);
                // a filled-in password cannot be revealed
                if (password != null && !StringUtils.isBlank(password)) {
                    binding = thiz.binding;
                    Intrinsics.checkNotNull(binding);
                    final TextInputLayout passwordLayout = binding.passwordLayout;
                    passwordLayout.setPasswordVisibilityToggleEnabled(false);
                }
            } break;
            case 4: {
                final String live = (String) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                final LoginViewerBinding binding;
                final TextView hostInput;
                // A null or blank host clears the field; any other value is shown unchanged,
                // including surrounding spaces.
                if (live == null || StringUtils.isBlank(live)) {
                    binding = owner.binding;
                    Intrinsics.checkNotNull(binding);
                    hostInput = binding.hostInput;
                    hostInput.setText("");
                } else {
                    binding = owner.binding;
                    Intrinsics.checkNotNull(binding);
                    hostInput = binding.hostInput;
                    hostInput.setText(live);
                }
            } break;
            case 5: {
                final String port = (String) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                final LoginViewerFragment thiz = owner;
                final LoginViewerBinding binding;
                final TextView portInput;
                // A null or blank port falls back to 7979, so this observer never leaves the port
                // field empty.
                if (port == null || StringUtils.isBlank(port)) {
                    binding = thiz.binding;
                    Intrinsics.checkNotNull(binding);
                    portInput = binding.portInput;
                    portInput.setText("7979");
                } else {
                    binding = thiz.binding;
                    Intrinsics.checkNotNull(binding);
                    portInput = binding.portInput;
                    portInput.setText(port);
                }
            } break;
            case 6: {
                final Integer defaultIndex = (Integer) value;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // A saved index picks the entry at that position, so value 1 shows the second
                // entry of EncryptionModes.encryptionModes.
                if (defaultIndex != null) {
                    int index = defaultIndex;
                    final ArrayAdapter adapter = owner.encryptionAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("encryptionAdapter");
                        throw null;
                    }
                    final Filter noFilter = adapter.getFilter();
                    // The adapter's filter is cleared before and after the text is set, so the
                    // dropdown offers every mode and not only those matching the current text.
                    noFilter.filter(null);
                    final LoginViewerBinding binding = owner.binding;
                    Intrinsics.checkNotNull(binding);
                    final AutoCompleteTextView dropdown = binding.encryptionDropdown;
                    final CharSequence updated = (CharSequence) EncryptionModes.encryptionModes.get(index);
                    // The false argument sets the text without running the filter, so no
                    // suggestion list pops up.
                    dropdown.setText(updated, false);
                    final ArrayAdapter adapter0 = owner.encryptionAdapter;
                    if (adapter0 != null) {
                        adapter0.getFilter().filter(null);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("encryptionAdapter");
                        throw null;
                    }
                } else {
                    final LoginViewerBinding security = owner.binding;
                    Intrinsics.checkNotNull(security);
                    final AutoCompleteTextView dropdown = security.encryptionDropdown;
                    final CharSequence updated = (CharSequence) EncryptionModes.encryptionModes.get(0);
                    // With no saved index the first mode is shown, and the adapter filter is left
                    // alone.
                    dropdown.setText(updated, false);
                }
            } break;
            default: {
                final Boolean isLoggedIn = (Boolean) value;
                final LoginViewerFragment self = owner;
                final int defaultValue = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(self, "this$0");
                // Throws if the value is null, so loggedIn must hold true or false.
                Intrinsics.checkNotNullExpressionValue(isLoggedIn, "it");
                if (isLoggedIn) {
                    final Context ctx = owner.getContext();
                    if (ctx != null) {
                        self.showToast(ctx, R.string.connected);
                    }
                    final NavController navController = FragmentKt.findNavController(self);
                    navController.navigate(R.id.viewer_login_to_main);
                    // Resetting loggedIn to false after navigating stops a later delivery of the
                    // stored true from navigating a second time.
                    self.getViewModel().loggedIn.postValue(Boolean.FALSE);
                    LoginViewerBinding binding = self.binding;
                    Intrinsics.checkNotNull(binding);
                    final TextView passwordInput = binding.passwordInput;
                    // Clears the entered password and re-enables the connect button, undoing the
                    // disable done in LoginClickListener when the login started.
                    passwordInput.setText("");
                    binding = self.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.buttonTryToConnect.setEnabled(true);
                }
            } break;
        }
    }
}
