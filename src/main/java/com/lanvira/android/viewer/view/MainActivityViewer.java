/*
 * Hosts the viewer screens and ties them to one shared ViewerViewModel. onCreate must run first:
 * it creates the view model and seeds it with the stored viewer UID and the application context,
 * and getViewModel throws before that. onPause tears the link down by unsubscribing, stopping the
 * ping timer, cancelling any running download and disconnecting. Unless the login screen is
 * showing, onResume rebuilds the connection from the view model's last input values when
 * connectedState is false, then resubscribes after a short pause.
 */
package com.lanvira.android.viewer.view;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.ActivityKt;
import androidx.navigation.NavDestination;

import com.lanvira.android.combined.model.ConnectionType;
import com.lanvira.android.combined.model.PreferencesHelper;
import com.lanvira.android.viewer.R;

import app.main.NotifyPermissionActivity;
import app.viewer.ui.ViewerViewModel;
import text.regex.StringUtils;

import java.util.LinkedHashMap;
import java.util.Timer;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityViewer extends NotifyPermissionActivity {

    public ViewerViewModel viewModel;

    public MainActivityViewer() {
        super();
        new LinkedHashMap<>();
    }

    /**
     * Returns the view model set in onCreate; any call before then throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    public final ViewerViewModel getViewModel() {
        ViewerViewModel viewerViewModel = this.viewModel;
        if (viewerViewModel != null) {
            return viewerViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFullScreen();
        setContentView(R.layout.activity_main_viewer);
        // ViewModelProviders.of(this) scopes the view model to this activity, so fragments that
        // request it through the same activity get the same instance.
        ViewModel viewModel = ViewModelProviders.of(this).get(ViewerViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "of(this).get(ViewerViewModel::class.java)");
        this.viewModel = (ViewerViewModel) viewModel;
        ViewerViewModel viewModel1 = getViewModel();
        // uniqueID must be assigned here before it is read back below and copied into session.fepuId.
        String viewerUID = new PreferencesHelper(this).getViewerUID();
        Intrinsics.checkNotNullParameter(viewerUID, "<set-?>");
        viewModel1.uniqueID = viewerUID;
        ViewerViewModel viewModel2 = getViewModel();
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        viewModel2.context = applicationContext;
        ViewerViewModel viewModel3 = getViewModel();
        String uniqueID = getViewModel().uniqueID;
        if (uniqueID != null) {
            // The session's fepuId ends up equal to the viewer UID read from preferences.
            viewModel3.session.fepuId = uniqueID;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("uniqueID");
            throw null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unsubscribes only when subscribeOnLoad is set, the same flag onResume checks before
        // resubscribing.
        if (getViewModel().subscribeOnLoad) {
            getViewModel().unsubscribeStream();
        }
        try {
            // If pingTimer was never assigned, the exception thrown here is caught below, so the
            // download cancel and the disconnect that follow are skipped for this pause.
            Timer pingTimer = getViewModel().pingTimer;
            if (pingTimer != null) {
                pingTimer.cancel();
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("pingTimer");
                throw null;
            }
            // A non-blank downloadFileName is taken to mean a download is running: it is cancelled
            // and 1 is posted to downloadStatus for its observers.
            if (!StringUtils.isBlank(getViewModel().downloadFileName)) {
                getViewModel().cancelDownload();
                getViewModel().downloadStatus.postValue(1);
            }
            getViewModel().disconnect();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            Integer destinationId = null;
            NavDestination currentDestination = ActivityKt.findNavController(this, R.id.nav_host_fragment).getCurrentDestination();
            if (currentDestination != null) {
                destinationId = currentDestination.getId();
            }
            // A null current destination leaves destinationId null, which still takes the
            // reconnect branch; only the login screen skips it.
            if (destinationId == null || destinationId.intValue() != R.id.LoginViewerFragment) {
                // areEqual with Boolean.FALSE matches only an explicit false, so a connectedState
                // that is true or was never set (null) skips the reconnect.
                if (Intrinsics.areEqual(
                        getViewModel().connectedState
                                .getValue(),
                        Boolean.FALSE)) {
                    ViewerViewModel viewModel = getViewModel();
                    String str = (String) getViewModel().hostInput.getValue();
                    if (str == null) {
                        str = "";
                    }
                    String str2 = (String) getViewModel().portInput.getValue();
                    if (str2 == null) {
                        str2 = "";
                    }
                    Integer num = (Integer) getViewModel().encryptionInput.getValue();
                    // Maps the stored encryption choice: 0 gives NoEncryption, 1 gives Encryption
                    // and 2 gives EncryptionWithCertCheck. Null or any other number, such as 5,
                    // falls back to NoEncryption.
                    ConnectionType connectionType = (num != null && num == 0) ? ConnectionType.NoEncryption : (num != null && num == 1) ? ConnectionType.Encryption : (num != null && num == 2) ? ConnectionType.EncryptionWithCertCheck : ConnectionType.NoEncryption;
                    String str3 = (String) getViewModel().usernameInput.getValue();
                    if (str3 == null) {
                        str3 = "";
                    }
                    String str4 = (String) getViewModel().passwordInput.getValue();
                    viewModel.saveConnection(str, str2, connectionType, str3, str4 != null ? str4 : "", null);
                }
                if (getViewModel().subscribeOnLoad) {
                    // Blocks the calling thread, here the main thread, for 600 ms before
                    // subscribing.
                    Thread.sleep(600L);
                    getViewModel().subscribeStream();
                }
            }
        } catch (Throwable throwable) {
            // Every throwable caught here, including ones from super.onResume and the navigation
            // lookup, is rethrown as is.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    // Rethrows any throwable unchecked, so checked exceptions such as InterruptedException propagate unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
