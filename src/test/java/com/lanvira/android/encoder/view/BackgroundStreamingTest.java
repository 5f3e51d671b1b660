/*
 * Streams from the encoder to a FepuServer with a RawViewer subscribed, hides the record screen so
 * a background service takes over, and counts the frames the viewer receives to show the stream
 * keeps going through each hand-over. The record fragment is read from the nav host's child
 * fragments so the test can inspect its backgroundService and encoderCameraManager fields. A frame
 * count is saved at each hand-over and each wait asks for a set number of frames beyond it, so
 * frames sent earlier cannot satisfy it. tearDown closes what LogIn opened even when an assertion
 * fails.
 */
package com.lanvira.android.encoder.view;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.background.ServiceController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * iv_hide hands the stream to the background service, which goes on streaming with the record
 * screen gone, from the source the screen streamed; back on the record screen, the service stops
 * and the screen streams again.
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

    /** The encoder, logged in, on its record screen. */
    private static ActivityController<MainActivityEncoder> recordScreen(FepuServer server) {
        // Logs in as phone-1 through the login screen and waits up to 30 s for navigation to the
        // record fragment, failing the test if it does not arrive.
        ActivityController<MainActivityEncoder> encoder = LogIn.encoderApp();
        LogIn.encoder(encoder.get(), server, "phone-1");
        NavController nav = Navigation.findNavController(encoder.get(), R.id.nav_host_fragment_encoder);
        assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 30));
        return encoder;
    }

    @Test
    public void hiddenEncoderStreamsFromTheBackgroundService() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = recordScreen(server);
            MainActivityEncoder activity = encoder.get();
            RawViewer viewer = new RawViewer(server);
            viewer.subscribe(RawViewer.lastEncoder(server));
            // Ten frames must arrive before hiding, so the later counts measure a stream that was
            // already running from the record screen.
            assertTrue(Phone.runUntil(() -> viewer.videoFrames.size() >= 10, 20));
            // The record fragment is taken as the first child of the primary navigation fragment,
            // which holds while the record screen is the only fragment there.
            EncoderVideoRecordFragment record = (EncoderVideoRecordFragment) activity.getSupportFragmentManager()
                    .getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);

            // hidden, and the user leaves the app
            activity.findViewById(R.id.iv_hide).performClick();
            // Pausing and stopping without destroying stands for the user leaving the app; the
            // activity can still be restarted later.
            encoder.pause().stop();
            // The fragment sets backgroundService some time after the hide, so the test waits for
            // it before casting it to ServiceController.
            assertTrue(Phone.runUntil(() -> record.backgroundService != null, 10));
            ServiceController service = (ServiceController) record.backgroundService;
            int hidden = viewer.videoFrames.size();
            // Thirty frames past the hidden count, while the service reports its encoder running,
            // show that frames keep coming from the service after the screen stopped.
            assertTrue(Phone.runUntil(() -> service.getService().getEncoderRunning() && viewer.videoFrames.size() >= hidden + 30, 20));
            assertFalse(record.encoderCameraManager.getActiveCamera().isVisible());

            // back on the record screen: the service stops, the screen streams again
            encoder.restart().resume();
            // After restart and resume the service's encoder must stop and the camera become
            // visible again within 10 s; the fragment then clears its service reference.
            assertTrue(Phone.runUntil(() -> !service.getService().getEncoderRunning()
                    && record.encoderCameraManager.getActiveCamera().isVisible(), 10));
            assertNull(record.backgroundService);
            int back = viewer.videoFrames.size();
            // Fifteen new frames after returning show that the record screen took the stream back
            // instead of it ending with the service.
            assertTrue(Phone.runUntil(() -> viewer.videoFrames.size() >= back + 15, 15));
        }
    }

    /** An IP camera as the source: the service streams that camera, under its own name. */
    @Test
    public void hiddenEncoderStreamsItsIpCamera() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = recordScreen(server);
            MainActivityEncoder activity = encoder.get();
            activity.findViewById(R.id.iv_settings).performClick();
            Phone.runUntil(() -> activity.findViewById(R.id.general_panel) != null, 2);
            // Settings, then the general panel's bottom section and the first RTSP entry, lead to
            // the form where the camera's address is typed.
            activity.findViewById(R.id.general_panel).findViewById(R.id.bottom_section).performClick();
            Phone.runUntil(() -> activity.findViewById(R.id.rtsp1) != null, 2);
            activity.findViewById(R.id.rtsp1).performClick();
            Phone.runUntil(() -> activity.findViewById(R.id.et_address) != null, 2);
            ((TextView) activity.findViewById(R.id.et_address)).setText("rtsp://127.0.0.1:8554/live");
            // Three presses of ic_back close the three settings levels opened above and return to
            // the record screen; each must succeed.
            for (int i = 0; i < 3; i++) {
                assertTrue(Phone.leave(activity.findViewById(R.id.ic_back)));
            }
            activity.findViewById(R.id.iv_select_camera).performClick();
            // Choosing btn_rtsp1 in the camera dialog makes the first IP camera the stream's
            // source.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_rtsp1).performClick();
            RawViewer viewer = new RawViewer(server);
            viewer.subscribe(RawViewer.lastEncoder(server));
            // A growing Phone.decodedVideo shows the camera's stream is being decoded, while the
            // viewer's count shows it is encoded again and sent.
            assertTrue(Phone.runUntil(() -> Phone.decodedVideo.size() >= 10 && viewer.videoFrames.size() >= 10, 30));

            // hidden: the camera's pictures go on being decoded and streamed, by the service
            activity.findViewById(R.id.iv_hide).performClick();
            encoder.pause().stop();
            int decoded = Phone.decodedVideo.size();
            int hidden = viewer.videoFrames.size();
            // Both counts must rise by 30 from the hidden baselines, so decoding and streaming
            // both continue under the service.
            assertTrue(Phone.runUntil(() -> Phone.decodedVideo.size() >= decoded + 30 && viewer.videoFrames.size() >= hidden + 30, 20));
            // The stream info must carry the IP camera's title; the full info is the failure
            // message.
            assertTrue(viewer.streamInfo, viewer.streamInfo.contains("\"cameratitle\":\"RTSPCamera1\""));
        }
    }
}
