/*
 * Robolectric tests for the viewer's login screen and for keeping its connection alive, run
 * against a FepuServer built without a data file. The login tests fill in the server name, port,
 * user and password fields, tap button_try_to_connect, then poll with Phone.runUntil for
 * navigation, the server's log lines, an alert dialog or a toast. The last test pauses and resumes
 * the activity through its controller and checks the server log and the view model's session flag.
 */
package com.lanvira.android.viewer.view;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the PIN screen to the login screen, and logging in to the server (and its error paths);
 * staying connected (ping and pong, reconnecting when the app comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerLoginTest {

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void pinLeadsToLoginAndLoginReachesMainScreen() throws Exception {
        try (FepuServer server = new FepuServer()) {
            // the PIN screen's login button leads to the login screen
            MainActivityViewer activity = LogIn.viewerApp().get();
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
            // The app opens on the login destination.
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
            ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
            ((EditText) activity.findViewById(R.id.et_username)).setText("admin");
            ((EditText) activity.findViewById(R.id.inputPassEt)).setText("admin");
            activity.findViewById(R.id.button_try_to_connect).performClick();
            // The result is stored before the log is printed, so the server's log shows even when
            // the assertion below fails.
            boolean reached = Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMainFragment, 20);
            System.out.println(server.log);
            assertTrue(reached);
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLoginScreen() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityViewer activity = LogIn.viewerApp().get();
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
            // The dialog title is compared character for character, including the double space.
            String refused = "Authentication failed.  Check your details and try again";
            login(activity, String.valueOf(server.port), "admin", "wrong");
            assertTrue(Phone.runUntil(() -> server.log.indexOf("viewer 'admin' login refused") >= 0, 10));
            // dialogTitle gives null until a showing alert dialog exists, so the poll waits for
            // the dialog to appear.
            assertTrue(Phone.runUntil(() -> refused.equals(dialogTitle()), 5));
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            // An empty port can't be connected to
            ShadowDialog.getLatestDialog().dismiss();
            // An empty port is reported by the app itself as a connection_failed toast, and the
            // navigation stays put.
            login(activity, "", "admin", "admin");
            assertTrue(Phone.runUntil(() -> activity.getString(R.string.connection_failed).equals(ShadowToast.getTextOfLatestToast()), 5));
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            // an empty user name is the server's to refuse
            login(activity, String.valueOf(server.port), "", "admin");
            assertTrue(Phone.runUntil(() -> server.log.indexOf("viewer '' login refused") >= 0, 10));
            assertTrue(Phone.runUntil(() -> refused.equals(dialogTitle()), 5));
            assertEquals(R.id.LoginViewerFragment, nav.getCurrentDestination().getId());
            // and the login button comes back for another try
            assertTrue(Phone.runUntil(() -> activity.findViewById(R.id.button_try_to_connect).isEnabled(), 3));
        }
    }

    @Test
    public void pingsAreAnsweredAndResumeReconnects() throws Exception {
        try (FepuServer server = new FepuServer()) {
            // The controller gives access to pause and resume, which the reconnect check needs.
            ActivityController<MainActivityViewer> controller = LogIn.viewerApp();
            MainActivityViewer activity = controller.get();
            LogIn.viewer(activity, server);
            // Every 5 s the viewer pings with the sequence after the last pong, and answers the server's pings
            assertTrue(Phone.runUntil(() -> activity.getViewModel().pongSequence >= 1, 8));
            // The server's log names the viewer by the view model's uniqueID rather than by user
            // name.
            assertTrue(Phone.runUntil(() -> server.log.indexOf("viewer '" + activity.getViewModel().uniqueID + "' answered the server's PING") >= 0, 8));
            // Leaving the app closes the connection, coming back opens it and logs in again
            controller.pause();
            assertTrue(Phone.runUntil(() -> server.log.indexOf("viewer 'admin' left") >= 0, 5));
            assertFalse(activity.getViewModel().session.connected);
            controller.resume();
            // Three split pieces mean two "login accepted" lines: the first login and the one
            // after resume.
            assertTrue(Phone.runUntil(() -> server.log.toString().split("viewer 'admin' login accepted", -1).length == 3, 10));
            assertTrue(activity.getViewModel().session.connected);
            // After reconnecting, the app returns to the main screen rather than the login screen.
            assertEquals(R.id.ViewerMainFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        }
    }

    private static CharSequence dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog exists or the latest one is no longer showing.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle();
    }

    private static void login(MainActivityViewer activity, String port, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
        ((EditText) activity.findViewById(R.id.et_serveport)).setText(port);
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.inputPassEt)).setText(password);
        // Returns right after the tap; callers poll for the outcome.
        activity.findViewById(R.id.button_try_to_connect).performClick();
    }
}
