package com.lanvira.android;

import android.app.Activity;
import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.MainActivityViewer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the encoder or the viewer and logs it in to the stand-in server from its own login screen,
 * as its user does, for tests whose job starts after the login (the logins themselves are
 * EncoderLoginTest and ViewerLoginTest). Each call opens a new activity: several encoders and viewers
 * can run side by side. closeAll() leaves them all at the end of a test, which closes their
 * connections: the app doesn't notice a server that went away, and its reader would spin on.
 */
public final class LogIn {
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private LogIn() {
    }

    /** Opens the encoder on its login screen. */
    public static ActivityController<MainActivityEncoder> encoderApp() {
        ActivityController<MainActivityEncoder> encoder = Robolectric.buildActivity(MainActivityEncoder.class).setup();
        opened.add(encoder);
        Phone.runUntil(() -> false, 1);
        return encoder;
    }

    /** Opens the encoder, types host, port and encoder id, connects; returns once the server logged it in. */
    public static MainActivityEncoder encoder(FepuServer server, String id) {
        return encoder(encoderApp().get(), server, id);
    }

    /** Types host, port and encoder id on the encoder's login screen and connects; returns once the server logged it in. */
    public static MainActivityEncoder encoder(MainActivityEncoder encoder, FepuServer server, String id) {
        ((EditText) encoder.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
        ((EditText) encoder.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
        ((EditText) encoder.findViewById(R.id.et_encoderID)).setText(id);
        encoder.findViewById(R.id.button_try_to_connect).performClick();
        if (!Phone.runUntil(() -> server.log.indexOf("encoder '" + id + "' logged in") >= 0, 30)) {
            throw new AssertionError("encoder " + id + " did not log in:\n" + server.log);
        }
        return encoder;
    }

    /** Opens the viewer and goes from its PIN screen to its login screen. */
    public static ActivityController<MainActivityViewer> viewerApp() {
        ActivityController<MainActivityViewer> viewer = Robolectric.buildActivity(MainActivityViewer.class).setup();
        opened.add(viewer);
        viewer.get().findViewById(R.id.login).performClick();
        Phone.runUntil(() -> false, 1);
        return viewer;
    }

    /** Opens the viewer and logs in as admin; returns on its main screen. */
    public static MainActivityViewer viewer(FepuServer server) {
        MainActivityViewer viewer = viewerApp().get();
        viewer(viewer, server);
        return viewer;
    }

    /** Logs in as admin from the viewer's login screen; returns on its main screen. */
    public static void viewer(MainActivityViewer viewer, FepuServer server) {
        NavController nav = Navigation.findNavController(viewer, R.id.nav_host_fragment);
        ((EditText) viewer.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
        ((EditText) viewer.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
        ((EditText) viewer.findViewById(R.id.et_username)).setText("admin");
        ((EditText) viewer.findViewById(R.id.inputPassEt)).setText("admin");
        viewer.findViewById(R.id.button_try_to_connect).performClick();
        if (!Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMainFragment, 20)) {
            throw new AssertionError("viewer did not reach its main screen:\n" + server.log);
        }
    }

    /** Leaves every activity opened here, as its user closing the app. */
    public static void closeAll() {
        try {
            for (ActivityController<? extends Activity> activity : opened) {
                activity.pause().stop().destroy();
            }
        } finally {
            opened.clear();
        }
    }
}
