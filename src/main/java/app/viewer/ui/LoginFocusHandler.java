/*
 * Scrolls the login form to its bottom whenever the watched view gains focus, by posting a
 * LoginScrollRunnable with action 0 to the login scroll view.
 */
package app.viewer.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.lanvira.android.viewer.view.LoginViewerFragment;

import app.ui.binding.LoginViewerBinding;

public final class LoginFocusHandler implements View.OnFocusChangeListener {
    public final LoginViewerFragment fragment;

    public LoginFocusHandler(LoginViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        LoginViewerFragment this$0 = this.fragment;
        int i = LoginViewerFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (hasFocus) {
            LoginViewerBinding loginViewerBinding = this$0.binding;
            Intrinsics.checkNotNull(loginViewerBinding);
            // Posting queues the scroll on the UI thread, so it runs after the current focus
            // handling instead of at once. Losing focus does nothing.
            loginViewerBinding.scrollView.post(new LoginScrollRunnable(this$0, 0));
        }
    }
}
