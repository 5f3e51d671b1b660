/*
 * Logs an encoder in to a FepuServer, waits until it has encoded video and an open capture
 * session, then works the record screen's controls and checks their effect on the active camera's
 * preview request builder, on the button's drawable and on the files saved under Pictures/Lanvira.
 * camera() looks up the record fragment through the nav host every time it is called, so after the
 * camera is reopened it returns the new camera, not the old one. setUp adds a microphone and a
 * media store as well as cameras and codecs.
 */
package com.lanvira.android.encoder.view;

import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.lanvira.android.FepuServer;
import com.lanvira.android.LogIn;
import com.lanvira.android.Phone;
import com.lanvira.android.PhoneMedia;
import com.lanvira.android.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.camera.BaseCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * iv_cam and the camera key save a snapshot of the camera; iv_flash turns the torch on
 * and off; the focus mode the encoder sets (auto, continuous video) reaches the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
        Phone.addMicrophone();
        PhoneMedia.addMediaStore();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    @Test
    public void camButtonAndCameraKeySaveSnapshots() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = recordScreen(server);
            // Snapshots are expected in this folder on the test's external storage; count treats a
            // folder that does not exist as empty.
            File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Lanvira");
            encoder.findViewById(R.id.iv_cam).performClick();
            assertEquals(encoder.getString(R.string.screenshot_done), ShadowToast.getTextOfLatestToast());
            // A file can appear before any bytes are written to it, so the wait requires a length
            // above zero as well as a count of one.
            assertTrue(Phone.runUntil(() -> count(pictures) == 1 && pictures.listFiles()[0].length() > 0, 5));
            File snapshot = pictures.listFiles()[0];
            assertTrue(snapshot.getName().endsWith(".jpg"));
            byte[] jpeg = Files.readAllBytes(snapshot.toPath());
            // A JPEG file starts with the bytes 0xff 0xd8, so these two bytes show the snapshot
            // holds JPEG data and is not only named .jpg.
            assertEquals((byte) 0xff, jpeg[0]);
            assertEquals((byte) 0xd8, jpeg[1]);

            Phone.runUntil(() -> false, 1);
            KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA);
            // The camera key arrives as a KEY_EVENT broadcast carrying an ACTION_UP KeyEvent; a
            // second file in the folder shows that it took another snapshot.
            encoder.sendBroadcast(new Intent("android.intent.action.KEY_EVENT").putExtra(Intent.EXTRA_KEY_EVENT, key));
            assertTrue(Phone.runUntil(() -> count(pictures) == 2, 5));
            assertEquals(encoder.getString(R.string.screenshot_done), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void flashButtonTurnsTheTorchOnAndOff() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = recordScreen(server);
            ImageView flash = encoder.findViewById(R.id.iv_flash);
            flash.performClick();
            Phone.runUntil(() -> false, 1);
            // One click and a second of running must leave FLASH_MODE_TORCH in the preview request
            // and ic_torch_on on the button; the second click must turn both back to off.
            assertEquals(Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH), camera(encoder).previewRequestBuilder.get(CaptureRequest.FLASH_MODE));
            assertEquals(R.drawable.ic_torch_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
            flash.performClick();
            Phone.runUntil(() -> false, 1);
            assertEquals(Integer.valueOf(CaptureRequest.FLASH_MODE_OFF), camera(encoder).previewRequestBuilder.get(CaptureRequest.FLASH_MODE));
            assertEquals(R.drawable.ic_torch_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void focusModeReachesTheCameraAndEachNewSession() throws Exception {
        try (FepuServer server = new FepuServer()) {
            MainActivityEncoder encoder = recordScreen(server);
            // The first session's preview request must already carry the continuous-video focus
            // mode.
            assertEquals(Integer.valueOf(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO), camera(encoder).previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
            CameraCaptureSession firstSession = camera(encoder).captureSession;

            // a profile switch restarts the encoder, which opens the camera again
            encoder.findViewById(R.id.iv_profile).performClick();
            PopupMenu profiles = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's listener is called directly with the item at index 1, the same callback
            // a tap on that entry triggers.
            shadowOf(profiles).getOnMenuItemClickListener().onMenuItemClick(profiles.getMenu().getItem(1));
            // A capture session different from the first shows the camera was opened again, so the
            // focus check that follows covers the new session.
            assertTrue(Phone.runUntil(() -> camera(encoder).previewRequestBuilder != null
                    && camera(encoder).captureSession != null && camera(encoder).captureSession != firstSession, 10));
            assertEquals(Integer.valueOf(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO), camera(encoder).previewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        }
    }

    /**
     * Waits until encoded video exists and the camera has a session, so each test starts with the
     * camera running.
     */
    private static MainActivityEncoder recordScreen(FepuServer server) {
        MainActivityEncoder encoder = LogIn.encoder(server, "phone-1");
        assertTrue(Phone.runUntil(() -> !Phone.encodedVideo.isEmpty() && camera(encoder).captureSession != null, 10));
        return encoder;
    }

    /** The record screen's camera in use. */
    private static BaseCamera camera(MainActivityEncoder encoder) {
        Fragment host = encoder.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_encoder);
        // The record fragment is the nav host's primary navigation fragment; the cast fails if
        // another screen is showing.
        EncoderVideoRecordFragment screen = (EncoderVideoRecordFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (BaseCamera) screen.encoderCameraManager.getActiveCamera();
    }

    /**
     * File.list returns null for a folder that does not exist, and this counts that as 0.
     */
    private static int count(File folder) {
        String[] names = folder.list();
        return names == null ? 0 : names.length;
    }
}
