/*
 * Logs the encoder in to a local FepuServer by filling the login form's host, port and encoder ID
 * and pressing button_try_to_connect. It then checks the navigation destination, the tv_label
 * text, the icon_status drawable and the view model's StreamController socket. Success shows as
 * navigation to the record fragment and as lines in the server's log; failure shows as
 * "Disconnected" with the offline icon. connect fills the form and returns without waiting, and
 * icon returns the resource id the status drawable was created from.
 */
package com.lanvira.android.encoder.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.viewer.R;

import app.media2.StreamController;
import app.media2.StreamSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The encoder logs in to the server and reaches the record screen (and its error paths); keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class EncoderLoginTest {

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void loginReachesRecordScreen() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder activity = LogIn.encoderApp().get();
            ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
            ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
            ((EditText) activity.findViewById(R.id.et_encoderID)).setText("phone-1");
            activity.findViewById(R.id.button_try_to_connect).performClick();
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
            boolean reached = Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 20);
            // The server's log is printed before the assertion, so a failed login shows what the
            // server received.
            System.out.println(server.log);
            assertTrue(reached);
        }
    }

    @Test
    public void wrongPortShowsDisconnected() throws Exception {
        try (FepuServer server = new FepuServer()) {
            // The login screen hands over to the record screen at once; the connection's state shows there
            MainActivityEncoder activity = connect(server.port + 1, "phone-1");
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 20));
            // Three more seconds let the failed connection attempt show in the label and the icon.
            Phone.runUntil(() -> false, 3);
            assertEquals("Disconnected", ((TextView) activity.findViewById(R.id.tv_label)).getText().toString());
            assertEquals(R.drawable.ic_stream_offline, icon(activity));
            assertFalse(activity.getViewModel().getEncoderManager().socket.isConnected());
            // An indexOf of -1 means the server's log has no line for this encoder, so the encoder
            // never reached the server.
            assertEquals(-1, server.log.indexOf("encoder 'phone-1'"));
        }
    }

    /**
     * Keep-alive and the refused login: an encoder pings when it has sent nothing for 10 s and the server
     * answers, so it stays. The server talks no more to an encoder it refused, which drops the link
     * after its 15 s silence limit.
     */
    @Test
    public void keepAliveHoldsTheLinkAndSilenceDropsIt() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder accepted = LogIn.encoder(server, "phone-1");
            MainActivityEncoder refused = connect(server.port, "blocked-encoder");
            // The server must log that it refused blocked-encoder, and the refused encoder must
            // then show "Disconnected" within 20 s.
            assertTrue(Phone.runUntil(() -> server.log.indexOf("encoder 'blocked-encoder' refused") >= 0, 20));
            assertTrue(Phone.runUntil(() -> "Disconnected".equals(((TextView) refused.findViewById(R.id.tv_label)).getText().toString()), 20));
            assertEquals(R.drawable.ic_stream_offline, icon(refused));
            // A pongCount above zero shows the server answered the accepted encoder's pings during
            // the wait.
            assertTrue(accepted.getViewModel().getEncoderManager().pongCount > 0);
            assertTrue(accepted.getViewModel().getEncoderManager().socket.isConnected());
            assertTrue(((TextView) accepted.findViewById(R.id.tv_label)).getText().toString().startsWith("Connected"));
        }
    }

    /** The server away longer than the silence limit and a refused retry; once back, the encoder logs in again by itself. */
    @Test
    public void encoderLogsInAgainAfterALongOutage() throws Exception {
        // Not opened in try-with-resources because it is closed partway through and a new server
        // is started on its port.
        FepuServer server = new FepuServer();
        StreamController stream = LogIn.encoder(server, "phone-1").getViewModel().getEncoderManager();
        StreamSocket first = stream.socket;
        server.close();
        // Waits up to 40 s for the controller to replace its first socket and for that new socket
        // to be closed, the retry that fails while no server listens.
        assertTrue(Phone.runUntil(() -> stream.socket != first && stream.socket.closed, 40));
        // The new server takes the old port, so the encoder's saved address reaches it.
        try (FepuServer back = new FepuServer(server.port)) {
            // The encoder must log in again within 30 s without the form being filled a second
            // time.
            assertTrue(Phone.runUntil(() -> back.log.indexOf("encoder 'phone-1' logged in") >= 0, 30));
        }
    }

    private static MainActivityEncoder connect(int port, String id) {
        MainActivityEncoder activity = LogIn.encoderApp().get();
        ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
        ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(port));
        ((EditText) activity.findViewById(R.id.et_encoderID)).setText(id);
        activity.findViewById(R.id.button_try_to_connect).performClick();
        return activity;
    }

    private static int icon(MainActivityEncoder activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.icon_status)).getDrawable()).getCreatedFromResId();
    }
}
