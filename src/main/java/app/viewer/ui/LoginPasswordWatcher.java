/*
 * Watches the login password field and enables its visibility toggle once the field holds
 * non-blank text that differs from the view model's current passwordInput value. Blank text, or
 * text equal to the stored value, leaves the toggle as it is. Only afterTextChanged acts; the
 * other two callbacks are empty.
 */
package app.viewer.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.binding.LoginViewerBinding;

import com.lanvira.android.viewer.view.LoginViewerFragment;

import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LoginPasswordWatcher implements TextWatcher {
    public final LoginViewerFragment fragment;

    public LoginPasswordWatcher(LoginViewerFragment loginViewerFragment) {
        this.fragment = loginViewerFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!StringUtils.isBlank(String.valueOf(editable))) {
            LoginViewerFragment loginViewerFragment = this.fragment;
            if (!Intrinsics.areEqual(String.valueOf(editable), loginViewerFragment.getViewModel().passwordInput.getValue())) {
                LoginViewerBinding binding = loginViewerFragment.binding;
                Intrinsics.checkNotNull(binding);
                // The toggle is only ever switched on here, never off.
                binding.passwordLayout.setPasswordVisibilityToggleEnabled(true);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
