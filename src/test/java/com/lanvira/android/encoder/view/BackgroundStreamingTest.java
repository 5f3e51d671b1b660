package com.lanvira.android.encoder.view;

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
import org.robolectric.android.controller.ActivityController;

import app.background.ServiceController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * E20: iv_hide hands the stream to the background service, which goes on streaming with the record
 * screen gone; back on the record screen, the service stops and the screen streams again.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStreamingTest {

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void hiddenEncoderStreamsFromTheBackgroundService() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = LogIn.encoderApp();
            MainActivityEncoder activity = LogIn.encoder(encoder.get(), server, "phone-1");
            NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
            assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 30));
            RawViewer viewer = new RawViewer(server);
            viewer.subscribe(RawViewer.lastEncoder(server));
            assertTrue(Phone.runUntil(() -> viewer.videoFrames.size() >= 10, 20));
            EncoderVideoRecordFragment record = (EncoderVideoRecordFragment) activity.getSupportFragmentManager()
                    .getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);

            // hidden, and the user leaves the app
            activity.findViewById(R.id.iv_hide).performClick();
            encoder.pause().stop();
            assertTrue(Phone.runUntil(() -> record.backgroundService != null, 10));
            ServiceController service = (ServiceController) record.backgroundService;
            int hidden = viewer.videoFrames.size();
            assertTrue(Phone.runUntil(() -> service.getService().getEncoderRunning() && viewer.videoFrames.size() >= hidden + 30, 20));
            assertFalse(record.encoderCameraManager.getActiveCamera().isVisible());

            // back on the record screen: the service stops, the screen streams again
            encoder.restart().resume();
            assertTrue(Phone.runUntil(() -> !service.getService().getEncoderRunning()
                    && record.encoderCameraManager.getActiveCamera().isVisible(), 10));
            assertNull(record.backgroundService);
            int back = viewer.videoFrames.size();
            assertTrue(Phone.runUntil(() -> viewer.videoFrames.size() >= back + 15, 15));
        }
    }
}
