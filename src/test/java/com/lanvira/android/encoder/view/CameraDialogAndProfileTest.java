/*
 * Reaches a logged-in record screen through LiveVideoTest's loginEncoder and openCamera, then
 * switches the camera through the camera dialog and the profile through the popup menu while the
 * encoder keeps running. frameSince looks at the head of the view model's frame queue for a frame
 * stamped after a given time, so each phase waits for frames made after its switch instead of
 * accepting older ones. Each reference time comes from System.currentTimeMillis just before its
 * wait, and frameSince compares it against each frame's own time.
 */
package com.lanvira.android.encoder.view;

import android.app.Dialog;
import android.widget.PopupMenu;

import com.lanvira.android.FepuServer;
import com.lanvira.android.Phone;
import com.lanvira.android.encoder.model.VideoProcessingFrame;
import com.lanvira.android.viewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.archive.VideoProcessingThread;
import app.camera.BaseCamera;
import app.camera.CameraId;
import app.encoder.ui.EncoderViewModel;

import static com.lanvira.android.viewer.view.LiveVideoTest.loginEncoder;
import static com.lanvira.android.viewer.view.LiveVideoTest.openCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the record screen, the camera dialog switches the camera and the profile popup the profile. */
@RunWith(RobolectricTestRunner.class)
public class CameraDialogAndProfileTest {

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
    }

    @Test
    public void cameraDialogSwitchesToTheFrontCamera() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = loginEncoder(server);
            MainActivityEncoder activity = encoder.get();
            EncoderViewModel vm = activity.getViewModel();
            long start = System.currentTimeMillis();
            // Camera "0" must be open and a frame newer than start must be queued before the
            // dialog is used.
            assertTrue(Phone.runUntil(() -> "0".equals(openCamera(activity)) && frameSince(vm, start), 20));
            EncoderVideoRecordFragment screen = (EncoderVideoRecordFragment) activity.getSupportFragmentManager()
                    .getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
            // The back camera is kept here so the test can later check that its device was
            // released.
            BaseCamera back = (BaseCamera) screen.encoderCameraManager.cameras.get(CameraId.BackCamera);

            activity.findViewById(R.id.iv_select_camera).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_front).performClick();
            // Clicking btn_front closes the dialog and sets the current camera to FrontCamera
            // straight away, before the new camera has opened.
            assertTrue(!dialog.isShowing());
            assertEquals(CameraId.FrontCamera, vm.settings.getCurrentCamera());

            // while the camera changes, the dialog is refused
            activity.findViewById(R.id.iv_select_camera).performClick();
            // A second click during the change opens no new dialog, since the latest one is still
            // the closed one, and shows the camera-changing toast instead.
            assertSame(dialog, ShadowDialog.getLatestDialog());
            assertEquals(activity.getString(R.string.camera_changing_warning), ShadowToast.getTextOfLatestToast());

            // the back camera is closed and the front camera's frames come in
            assertTrue(Phone.runUntil(() -> "1".equals(openCamera(activity)), 20));
            // Once camera "1" is open the back camera's device must be null, so the old camera was
            // closed rather than left open beside the new one.
            assertNull(back.getCameraDevice());
            long switched = System.currentTimeMillis();
            assertTrue(Phone.runUntil(() -> frameSince(vm, switched), 10));
            encoder.pause().stop();
        }
    }

    @Test
    public void profilePopupSwitchesTheProfileLive() throws Exception {
        try (FepuServer server = new FepuServer()) {
            ActivityController<MainActivityEncoder> encoder = loginEncoder(server);
            MainActivityEncoder activity = encoder.get();
            EncoderViewModel vm = activity.getViewModel();
            long start = System.currentTimeMillis();
            assertTrue(Phone.runUntil(() -> frameSince(vm, start), 20));
            // The starting profile encodes at height 640.
            assertEquals(640, vm.videoRecorder.hwEncoder.height);

            activity.findViewById(R.id.iv_profile).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The item at index 2 must be titled "HD " with its trailing space, matched exactly.
            assertEquals("HD ", popup.getMenu().getItem(2).getTitle().toString());
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));

            // the encoder runs on with the profile's size, still logged in
            assertTrue(Phone.runUntil(() -> Integer.valueOf(2).equals(vm.profileIndexLive.getValue())
                    && vm.videoRecorder.hwEncoder.height == 1280 && vm.videoRecorder.hwEncoder.width == 720, 20));
            // Index 2 must be stored as the target profile as well as shown in profileIndexLive.
            assertEquals(2, vm.getPreferences().getTargetProfile());
            // The socket must still be connected after the switch, so the profile change did not
            // end the login.
            assertTrue(Phone.runUntil(() -> vm.getEncoderManager().socket.isConnected(), 10));
            long switched = System.currentTimeMillis();
            assertTrue(Phone.runUntil(() -> frameSince(vm, switched), 10));
            encoder.pause().stop();
        }
    }

    /** Whether a camera frame taken after that time is in the encoder's frame processor. */
    private static boolean frameSince(EncoderViewModel vm, long time) {
        // A null processor or an empty queue gives false; peek reads only the queue's head and
        // takes nothing off it.
        VideoProcessingThread processor = vm.frameProcessor;
        VideoProcessingFrame frame = processor == null ? null : processor.frameQueue.peek();
        return frame != null && frame.getTime() > time;
    }
}
