package com.lanvira.android.viewer.view;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMaps;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.media2.StreamController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Map tab asks for the FEPUs' positions; the encoder, asked by the server, sends
 * its phone's position once a second, and the map shows it as the FEPU's marker, which follows the
 * phone; leaving the tab stops the positions.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
        Phone.addMicrophone();
        Phone.addGps(52.52, 13.405);
        PhoneMaps.markers.clear();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void mapShowsTheEncodersPositionAndFollowsIt() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
            StreamController stream = encoder.getViewModel().getEncoderManager();
            MainActivityViewer viewer = LogIn.viewer(server);
            StreamDetailsTest.openDetails(viewer, "Stream 1");
            assertFalse(stream.gpsEnabled);

            // GPS_REQUEST: the server has the encoder send (GPS_SEND); its fix becomes the marker
            TabLayout tabs = viewer.findViewById(R.id.detailsTabs);
            tabs.getTabAt(tabs.getTabCount() - 1).select();
            assertTrue(Phone.runUntil(() -> markerAt(52.52, 13.405), 10));
            assertTrue(stream.gpsEnabled);
            Map<String, Object> marker = PhoneMaps.markers.get(0);
            assertEquals(Integer.valueOf(Integer.parseInt(stream.fepuId)), marker.get("Tag"));
            assertEquals("phone-1", ((TextView) viewer.findViewById(R.id.encoderName)).getText().toString());

            // a step of a few metres goes as a delta of the last fix; a network fix counts too
            Phone.moveTo("gps", 52.5203, 13.4048);
            assertTrue(Phone.runUntil(() -> markerAt(52.5203, 13.4048), 5));
            Phone.moveTo("network", 52.53, 13.41);
            assertTrue(Phone.runUntil(() -> markerAt(52.53, 13.41), 5));

            // leaving the map: GPS_REQUEST_STOP, and the server has the encoder stop (GPS_SEND_STOP)
            viewer.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(Phone.runUntil(() -> !stream.gpsEnabled, 5));
        }
    }

    /** The map shows one marker, at that position (to the 1e-5 degree the encoder sends). */
    private static boolean markerAt(double latitude, double longitude) {
        if (PhoneMaps.markers.size() != 1) {
            return false;
        }
        LatLng position = (LatLng) PhoneMaps.markers.get(0).get("Position");
        return Math.abs(position.latitude - latitude) < 2e-5 && Math.abs(position.longitude - longitude) < 2e-5;
    }
}
