/*
 * A Runnable for the login fragment whose action code picks one of two jobs. Action 0 scrolls the
 * login scroll view to its own bottom coordinate, and any other value re-enables the
 * try-to-connect button. Both read the fragment's binding when they run, so they must run while
 * the view exists.
 */
package app.viewer.ui;

import kotlin.jvm.internal.Intrinsics;
import com.lanvira.android.viewer.view.LoginViewerFragment;

import app.ui.binding.LoginViewerBinding;

public final class LoginScrollRunnable implements Runnable {
    public final LoginViewerFragment fragment;
    public final int action;

    public LoginScrollRunnable(LoginViewerFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void run() {
        LoginViewerFragment this$0 = this.fragment;
        switch (action) {
            case 0: {
                int i = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                LoginViewerBinding loginViewerBinding = this$0.binding;
                // The binding is null once the view is gone, and this check then throws a
                // NullPointerException.
                Intrinsics.checkNotNull(loginViewerBinding);
                LoginViewerBinding loginViewerBinding2 = this$0.binding;
                Intrinsics.checkNotNull(loginViewerBinding2);
                // getBottom is the view's bottom edge in its parent's coordinates, and it is used
                // here as the vertical scroll target.
                int bottom = loginViewerBinding2.scrollView.getBottom();
                loginViewerBinding.scrollView.scrollTo(0, bottom);
                return;
            }
            default: {
                int i2 = LoginViewerFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                LoginViewerBinding loginViewerBinding3 = this$0.binding;
                Intrinsics.checkNotNull(loginViewerBinding3);
                loginViewerBinding3.buttonTryToConnect.setEnabled(true);
                return;
            }
        }
    }
}
