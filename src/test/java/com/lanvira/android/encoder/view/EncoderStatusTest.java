/*
 * Checks the record screen's status against a live FepuServer. The tv_label text and the
 * icon_status drawable are followed as a RawViewer subscribes and leaves. A second test leaves the
 * record screen through iv_close and through the system back, checking for the login screen and a
 * closed socket. Each test opens its own server in try-with-resources, tearDown closes all logins,
 * and progress is detected by polling the server's log and the views with runUntil.
 */
package com.lanvira.android.encoder.view;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.RawViewer;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record screen's icon_status and tv_label follow the connection (connected, streaming to a
 * viewer, and back; the disconnected state is EncoderLoginTest's wrong port and silence limit).
 * iv_close and the system back leave the record screen to the login screen and disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderStatusTest {

    @Before
    public void setUp() {
        // Only Phone.setUp is run; no cameras or codecs are added here.
        Phone.setUp();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void statusFollowsTheConnection() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            TextView label = encoder.findViewById(R.id.tv_label);
            // The expected label is connectedlabel formatted with the view model's width, height,
            // fps and kbps, in that order.
            String connected = encoder.getString(R.string.connectedlabel, encoder.getViewModel().settings.getWidth(),
                    encoder.getViewModel().settings.getHeight(), encoder.getViewModel().settings.getFps(), encoder.getViewModel().settings.getKbps());
            assertTrue(Phone.runUntil(() -> connected.equals(label.getText().toString()), 5));
            // Connected with no viewer shows the dropped icon.
            assertEquals(R.drawable.ic_stream_dropped, icon(encoder));
            // A viewer subscribes: the server starts the stream
            try (RawViewer viewer = new RawViewer(server)) {
                // The viewer subscribes with the numeric fepuId the server gave this encoder.
                viewer.subscribe(Integer.parseInt(encoder.getViewModel().getEncoderManager().fepuId));
                assertTrue(Phone.runUntil(() -> icon(encoder) == R.drawable.ic_stream_online, 10));
                // Streaming changes the icon only; the label stays the same.
                assertEquals(connected, label.getText().toString());
            }
            // the viewer leaves: the server stops it
            assertTrue(Phone.runUntil(() -> icon(encoder) == R.drawable.ic_stream_dropped, 10));
            assertEquals(connected, label.getText().toString());
        }
    }

    @Test
    public void closeAndBackLeaveToLoginScreenAndDisconnect() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            NavController nav = Navigation.findNavController(encoder, R.id.nav_host_fragment_encoder);
            // The server log line expected when this encoder disconnects.
            String left = "encoder " + encoder.getViewModel().getEncoderManager().fepuId + " left";
            // The phone runs for a while before the close click.
            Phone.runUntil(() -> false, 1);
            encoder.findViewById(R.id.iv_close).performClick();
            assertTrue(Phone.runUntil(() -> server.log.indexOf(left) >= 0, 5));
            assertEquals(R.id.LoginEncoderFragment, nav.getCurrentDestination().getId());
            assertFalse(encoder.getViewModel().getEncoderManager().socket.isConnected());
            // log in again from the login screen, then the phone's back
            LogIn.encoder(encoder, server, "phone-1");
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 5));
            Phone.runUntil(() -> false, 1);
            encoder.getOnBackPressedDispatcher().onBackPressed();
            // split with limit -1 keeps trailing empty pieces, so n matches give n+1 pieces; 3
            // pieces means "left" was logged twice, once for iv_close and once for back.
            assertTrue(Phone.runUntil(() -> server.log.toString().split(left, -1).length == 3, 5));
            assertEquals(R.id.LoginEncoderFragment, nav.getCurrentDestination().getId());
            assertFalse(encoder.getViewModel().getEncoderManager().socket.isConnected());
        }
    }

    private static int icon(MainActivityEncoder encoder) {
        // Robolectric's shadow gives the resource id the shown drawable was created from, so icons
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) encoder.findViewById(R.id.icon_status)).getDrawable()).getCreatedFromResId();
    }
}
