/*
 * Drives an encoder activity and a viewer activity against a local FepuServer under Robolectric.
 * The first test checks that the encoder's encoded video units reach the viewer's decoder
 * unchanged, that audio plays and the mute button stops and restarts it, and that the encoder
 * stops sending once the last viewer leaves. The second test uses the viewer's camera and profile
 * menus to switch the encoder. loginEncoder and openStream fill in each app's login form and walk
 * its screens and lists; choose taps a popup item; rows finds list rows by the id of a view they
 * hold. Every wait polls Phone.runUntil with a bound instead of assuming timing.
 */
package com.lanvira.android.viewer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvira.android.FepuServer;
import com.lanvira.android.Phone;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.BaseCamera;
import app.camera.CameraId;
import app.camera.CameraPreview;
import app.encoder.ui.EncoderViewModel;
import app.media2.StreamController;
import app.viewer.ui.ViewerViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An encoder streams its camera and microphone; a viewer opens the
 * stream, decodes and plays it, mutes it, and switches the encoder's camera and profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /**
     * Runs before each test, so each one starts with Phone reset and with its cameras, video
     * codecs and microphone added before any activity is built.
     */
    @Before
    public void setUp() {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
        Phone.addMicrophone();
    }

    @Test
    public void viewerWatchesAndHearsTheEncodersCamera() throws Exception {
        // Try-with-resources closes the server when the test ends, even when an assertion fails
        // part way.
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = loginEncoder(server);
            StreamController stream = encoder.get().getViewModel().getEncoderManager();
            ActivityController<MainActivityViewer> viewer = openStream(server);
            ViewerViewModel vm = viewer.get().getViewModel();
            // stream.fepuId is a String, so it is parsed before it is compared with the viewer's
            // Integer id; a non-numeric id would throw NumberFormatException here rather than fail
            // the assertion.
            assertEquals(Integer.valueOf(stream.fepuId), vm.fepuId);
            assertEquals(Integer.valueOf(1), vm.streamId);
            assertTrue(vm.groupId != null);

            // STREAM_START: the encoder sends its stream's description and its frames, which the
            // viewer's decoder takes and gives back (more than its ten buffers: its output is
            // drained)
            assertTrue(Phone.runUntil(() -> Phone.decodedVideo.size() > 12, 20));
            // The viewer reports 480 wide by 640 high, the same size the second test expects after
            // it chooses the Standard profile.
            assertEquals(480, vm.videoWidth);
            assertEquals(640, vm.videoHeight);
            // Byte arrays compare by identity, so each sent unit is keyed by Arrays.toString to
            // match decoded units by content; toArray first copies the list, so the loop runs over
            // a fixed snapshot.
            Set<String> encoded = new HashSet<>();
            for (byte[] unit : Phone.encodedVideo.toArray(new byte[0][])) {
                encoded.add(Arrays.toString(unit));
            }
            // frames counts only decoded units identical to some sent unit, so altered units are
            // not counted; keyFrames counts those whose fifth byte is 0x67, and a unit shorter
            // than five bytes would throw here.
            int keyFrames = 0;
            int frames = 0;
            for (byte[] unit : Phone.decodedVideo.toArray(new byte[0][])) {
                if (encoded.contains(Arrays.toString(unit))) {
                    frames++;
                    keyFrames += unit[4] == 0x67 ? 1 : 0;
                }
            }
            assertTrue(frames > 10);
            assertTrue(keyFrames > 0);

            // live audio plays; the mute button stops it and starts it again
            AtomicInteger played = new AtomicInteger();
            // The listener adds up the bytes written to any ShadowAudioTrack, so played grows only
            // while audio is being written.
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
            assertTrue(Phone.runUntil(() -> played.get() > 0, 10));
            View mute = viewer.get().findViewById(R.id.iv_mute);
            assertTrue(mute.isShown());
            // After muting, one run of time lets writes already queued land before whileMuted is
            // read; two further runs with no growth show that muting stops the writes.
            mute.performClick();
            Phone.runUntil(() -> false, 1);
            int whileMuted = played.get();
            Phone.runUntil(() -> false, 2);
            assertEquals(whileMuted, played.get());
            // The second click unmutes, and played rising past whileMuted shows playback has
            // resumed.
            mute.performClick();
            assertTrue(Phone.runUntil(() -> played.get() > whileMuted, 10));

            // the last viewer leaves: the server stops the stream and the encoder stops sending
            viewer.pause().stop();
            assertTrue(Phone.runUntil(() -> !stream.viewerConnected, 10));
            int sent = Phone.encodedVideo.size();
            Phone.runUntil(() -> false, 1);
            assertEquals(sent, Phone.encodedVideo.size());
            encoder.pause().stop();
        }
    }

    /**
     * Five menu choices alternate between camera and profile. After each one the test checks the
     * viewer's reported state or the encoder's open camera device, and assertFramesFollow then
     * shows the decoder is still receiving frames.
     */
    @Test
    public void viewerSwitchesTheEncodersCameraAndProfile() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = loginEncoder(server);
            EncoderViewModel encoderVm = encoder.get().getViewModel();
            ActivityController<MainActivityViewer> viewer = openStream(server);
            ViewerViewModel vm = viewer.get().getViewModel();
            // Boolean.TRUE.equals also covers a null value, posted before the subscription has
            // been answered.
            assertTrue(Phone.runUntil(() -> Boolean.TRUE.equals(vm.subscribedState.getValue()), 20));
            // cameraNumber is one more than the CameraId ordinal.
            assertEquals(Integer.valueOf(CameraId.BackCamera.ordinal() + 1), vm.cameraNumber);

            // iv_cameras and iv_profiles, five switches in a row: after each the stream info
            // follows and the encoder's new pictures reach the decoder
            choose(viewer.get(), R.id.iv_cameras, "Front camera");
            assertEquals(Integer.valueOf(CameraId.FrontCamera.ordinal() + 1), vm.cameraNumber);
            assertEquals(Integer.valueOf(1), vm.deviceIndex);
            // The switch is seen by the encoder some time after the tap, so the test polls until
            // its record screen holds camera device "1" open.
            assertTrue(Phone.runUntil(() -> "1".equals(openCamera(encoder.get())), 20));
            assertFramesFollow();
            choose(viewer.get(), R.id.iv_profiles, "HD");
            // For HD the viewer is expected to report 720 by 1280, to record profile index 2, and
            // the encoder's hardware encoder to use height 1280.
            assertTrue(Phone.runUntil(() -> vm.videoWidth == 720 && vm.videoHeight == 1280, 30));
            assertEquals(Integer.valueOf(2), vm.profileIndex);
            assertEquals(1280, encoderVm.videoRecorder.hwEncoder.height);
            assertFramesFollow();
            choose(viewer.get(), R.id.iv_cameras, "Back camera");
            assertTrue(Phone.runUntil(() -> "0".equals(openCamera(encoder.get())), 20));
            assertFramesFollow();
            choose(viewer.get(), R.id.iv_profiles, "Standard");
            assertTrue(Phone.runUntil(() -> vm.videoWidth == 480 && vm.videoHeight == 640, 30));
            assertFramesFollow();
            choose(viewer.get(), R.id.iv_cameras, "Front camera");
            assertTrue(Phone.runUntil(() -> "1".equals(openCamera(encoder.get())), 20));
            assertFramesFollow();
            viewer.pause().stop();
            encoder.pause().stop();
        }
    }

    /**
     * Takes the decoded count now and waits for more than ten new units, so frames decoded before
     * a switch cannot satisfy the wait.
     */
    private static void assertFramesFollow() {
        int before = Phone.decodedVideo.size();
        assertTrue(Phone.runUntil(() -> Phone.decodedVideo.size() > before + 10, 30));
    }

    /** The id of the camera device the encoder's record screen has open. */
    public static String openCamera(MainActivityEncoder encoder) {
        // Takes the record screen as the first child fragment of the primary navigation fragment;
        // any other fragment there makes the cast throw. Returns null while the active camera is
        // not a BaseCamera or has no device open, so callers that poll keep waiting.
        EncoderVideoRecordFragment screen = (EncoderVideoRecordFragment) encoder.getSupportFragmentManager()
                .getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        CameraPreview camera = screen.encoderCameraManager.getActiveCamera();
        return camera instanceof BaseCamera && ((BaseCamera) camera).getCameraDevice() != null
                ? ((BaseCamera) camera).getCameraDevice().getId() : null;
    }

    /** The encoder logged in to the server, on its record screen. */
    public static ActivityController<MainActivityEncoder> loginEncoder(FepuServer server) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        ActivityController<MainActivityEncoder> encoder = Robolectric.buildActivity(MainActivityEncoder.class).setup();
        MainActivityEncoder activity = encoder.get();
        ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
        ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
        ((EditText) activity.findViewById(R.id.et_encoderID)).setText("phone-1");
        // The wait needs both the record screen and "logged in" in the server log, so the server
        // knows the encoder before any viewer looks for its stream.
        activity.findViewById(R.id.button_try_to_connect).performClick();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
        assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment
                && server.log.indexOf("logged in") >= 0, 30));
        return encoder;
    }

    /** A viewer logged in, having tapped the encoder's stream in the list. */
    static ActivityController<MainActivityViewer> openStream(FepuServer server) {
        // The viewer is built and resumed the same way as the encoder, but it must first tap login
        // to reach the form.
        ActivityController<MainActivityViewer> viewer = Robolectric.buildActivity(MainActivityViewer.class).setup();
        MainActivityViewer activity = viewer.get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        activity.findViewById(R.id.login).performClick();
        // The result of this wait is not asserted; if the field never appears, the cast on the
        // next line fails with a NullPointerException.
        Phone.runUntil(() -> activity.findViewById(R.id.et_servername) != null, 5);
        ((EditText) activity.findViewById(R.id.et_servername)).setText(FepuServer.HOST);
        ((EditText) activity.findViewById(R.id.et_serveport)).setText(String.valueOf(server.port));
        ((EditText) activity.findViewById(R.id.et_username)).setText("admin");
        ((EditText) activity.findViewById(R.id.inputPassEt)).setText("admin");
        activity.findViewById(R.id.button_try_to_connect).performClick();
        // Waits for the main screen and at least one group row, since the list is filled only
        // after the server answers.
        assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.ViewerMainFragment
                && !rows(activity.findViewById(R.id.group_recycler), R.id.group_tv).isEmpty(), 20));
        // Expands the list one level at a time: every group row, then every FEPU row, then every
        // stream row. The destination check stops further clicks once a stream tap has navigated
        // away, and the run of time after each level lets the list redraw with the next level's
        // rows.
        for (int id : new int[] {R.id.group_tv, R.id.fepu_tv, R.id.stream_tv}) {
            Phone.runUntil(() -> !rows(activity.findViewById(R.id.group_recycler), id).isEmpty(), 5);
            for (View row : rows(activity.findViewById(R.id.group_recycler), id)) {
                if (nav.getCurrentDestination().getId() == R.id.ViewerMainFragment) {
                    row.performClick();
                }
            }
            Phone.runUntil(() -> false, 1);
        }
        assertEquals(R.id.VideoViewerFragment, nav.getCurrentDestination().getId());
        return viewer;
    }

    /** Taps the button and, in the popup it opens, the item of that title. */
    private static void choose(MainActivityViewer activity, int button, String title) {
        // The button must be shown, and its click must open a popup, because the latest popup
        // Robolectric recorded is the one searched. The item listener is called directly with the
        // item whose title matches exactly; if no title matches, an AssertionError naming it is
        // thrown.
        View view = activity.findViewById(button);
        assertTrue(view.isShown());
        view.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError(title + " is not offered");
    }

    /** The list rows holding a view of that id. */
    private static List<View> rows(View root, int id) {
        // A depth-first walk. A child is a row when the view with that id is its direct child and
        // the row is shown. The walk recurses into every child, so nested lists are searched too.
        // A view has one parent, so no row is added twice.
        List<View> found = new ArrayList<>();
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View item = child.findViewById(id);
                if (item != null && item.getParent() == child && child.isShown()) {
                    found.add(child);
                }
                found.addAll(rows(child, id));
            }
        }
        return found;
    }
}

