package com.lanvira.android.encoder.view;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.camera.BaseCamera;
import app.camera.CameraHolder;
import app.camera.CameraId;
import app.encoder.ui.ConnectionState;
import app.encoder.ui.EncoderViewModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record screen's other video sources. An IP (RTSP) camera, a USB camera and
 * the screen each stream to the server as the built-in camera does, and in Mohoc mode only the
 * Mohoc (RTSP) cameras are offered: the one picked streams once its control port says it is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSourcesTest {
    private MainActivityEncoder activity;
    private EncoderViewModel vm;
    private RawViewer viewer;

    @Before
    public void setUp() {
        // each test is a new start of the app: its USB camera holder is made anew
        CameraHolder.instance = null;
        Phone.setUp();
        Phone.addCameras();
        Phone.addVideoCodecs();
    }

    @After
    public void tearDown() {
        LogIn.closeAll();
    }

    /** Logs in, reaches the record screen and has a viewer watch the encoder's stream. */
    private void recordScreen(FepuServer server) throws Exception {
        activity = LogIn.encoder(server, "phone-1");
        vm = activity.getViewModel();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_encoder);
        assertTrue(Phone.runUntil(() -> nav.getCurrentDestination().getId() == R.id.EncoderVideoRecordFragment, 30));
        viewer = new RawViewer(server);
        viewer.subscribe(RawViewer.lastEncoder(server));
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private EncoderVideoRecordFragment recordFragment() {
        return (EncoderVideoRecordFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0);
    }

    /** The camera dialog of the record screen. */
    private Dialog cameraDialog() {
        click(R.id.iv_select_camera);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the viewer gets at least count more video frames within seconds. */
    private boolean streams(int count, int seconds) {
        int start = viewer.videoFrames.size();
        return Phone.runUntil(() -> viewer.videoFrames.size() >= start + count, seconds);
    }

    /** Enters an address for each of these IP cameras in the settings and comes back to the record screen. */
    private void enterIpCameras(int... rtsps) {
        click(R.id.iv_settings);
        activity.findViewById(R.id.general_panel).findViewById(R.id.bottom_section).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int rtsp : rtsps) {
            click(rtsp);
            type(R.id.et_address, "rtsp://127.0.0.1:8554/live");
            click(R.id.ic_back);
        }
        click(R.id.ic_back);
        click(R.id.ic_back);
    }

    private boolean backCameraOpen() {
        return ((BaseCamera) recordFragment().encoderCameraManager.cameras.get(CameraId.BackCamera)).getCameraDevice() != null;
    }

    @Test
    public void ipCameraStreamsToTheServer() throws Exception {
        try (FepuServer server = new FepuServer()) {
            recordScreen(server);
            assertTrue(streams(10, 20));
            // the IP camera's address, entered in the settings
            enterIpCameras(R.id.rtsp1);
            Phone.runUntil(() -> false, 3);

            Dialog dialog = cameraDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_rtsp2).getVisibility());
            dialog.findViewById(R.id.btn_rtsp1).performClick();
            assertTrue(Phone.runUntil(() -> !Phone.decodedVideo.isEmpty(), 30));
            // the decoder gets the camera's own stream: SPS of 352x288 Baseline first
            assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda, 0x05, (byte) 0x82, 0x59},
                    Arrays.copyOf(Phone.decodedVideo.get(0), 12));
            assertTrue(Phone.runUntil(() -> !backCameraOpen(), 5));
            assertTrue(streams(15, 10));

            // back to the built-in camera: the IP camera's stream ends
            cameraDialog().findViewById(R.id.btn_back).performClick();
            assertTrue(Phone.runUntil(this::backCameraOpen, 10));
            Phone.runUntil(() -> false, 1);
            int decoded = Phone.decodedVideo.size();
            assertTrue(streams(10, 10));
            assertEquals(decoded, Phone.decodedVideo.size());
        }
    }

    /** On a phone without cameras, the IP camera chosen stays chosen when the record screen comes back. */
    @Test
    public void chosenIpCameraStaysOnAPhoneWithoutCameras() throws Exception {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).removeCamera("0");
        shadowOf(cameras).removeCamera("1");
        try (FepuServer server = new FepuServer()) {
            recordScreen(server);
            enterIpCameras(R.id.rtsp1, R.id.rtsp2);
            assertTrue(Phone.runUntil(() -> vm.settings.getCurrentCamera() == CameraId.RTSPCamera1, 10));
            cameraDialog().findViewById(R.id.btn_rtsp2).performClick();
            assertTrue(Phone.runUntil(() -> vm.settings.getCurrentCamera() == CameraId.RTSPCamera2, 10));
            // to the settings and back: the record screen sets itself up again
            click(R.id.iv_settings);
            click(R.id.ic_back);
            assertTrue(Phone.runUntil(() -> recordFragment().isResumed(), 10));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(CameraId.RTSPCamera2, vm.settings.getCurrentCamera());
        }
    }

    @Test
    public void usbCameraStreamsToTheServer() throws Exception {
        try (FepuServer server = new FepuServer()) {
            recordScreen(server);
            UsbDevice camera = Phone.plugUsbCamera("HD Webcam C270");
            assertTrue(Phone.runUntil(() -> vm.settings.getUsbdevice() != null, 5));
            Dialog dialog = cameraDialog();
            assertEquals("HD Webcam C270", ((TextView) dialog.findViewById(R.id.tv_usb)).getText().toString());
            dialog.findViewById(R.id.btn_usb).performClick();
            assertTrue(Phone.runUntil(() -> recordFragment().encoderCameraManager.currentCamera == CameraId.USBCamera
                    && vm.cameraHolder.selectedDeviceId == camera.getDeviceId() && !backCameraOpen(), 10));
            assertTrue(vm.cameraHolder.cameras.get(0).previewing);
            assertTrue(streams(10, 10));

            // unplugged, the encoder goes back to the built-in camera
            Phone.unplugUsbCamera(camera);
            assertTrue(Phone.runUntil(() -> vm.settings.getCurrentCamera() == CameraId.BackCamera && backCameraOpen(), 10));
            assertTrue(streams(10, 10));
        }
    }

    @Test
    public void screenShareStreamsToTheServer() throws Exception {
        try (FepuServer server = new FepuServer()) {
            recordScreen(server);
            ShadowActivity shadow = shadowOf(activity);
            // refused: the camera streams on
            cameraDialog().findViewById(R.id.btn_screen).performClick();
            Phone.runUntil(() -> false, 1);
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            assertEquals("com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity",
                    asked.intent.getComponent().getClassName());
            shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            assertEquals("User denied screen sharing permission", ShadowToast.getTextOfLatestToast());
            assertTrue(Phone.runUntil(this::backCameraOpen, 10));
            assertTrue(streams(10, 10));

            // allowed: the screen capture service streams the screen
            cameraDialog().findViewById(R.id.btn_screen).performClick();
            Phone.runUntil(() -> false, 1);
            asked = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, Phone.screenCaptureAllowed());
            assertTrue(Phone.runUntil(() -> recordFragment().isScreenCaptureBound
                    && recordFragment().screenBinder.service.getCapturing() && !backCameraOpen(), 10));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_share).getVisibility());
            assertTrue(streams(15, 10));
        }
    }

    @Test
    public void mohocModeStreamsTheMohocCameraPicked() throws Exception {
        ShadowBuild.setModel("Mohoc MC-1");
        Process device = new ProcessBuilder("python3", "-u", "stubs/mohoc/mohoc_device.py", "7878").redirectErrorStream(true).start();
        StringBuffer deviceLog = new StringBuffer();
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(device.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    deviceLog.append(line).append('\n');
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        try (FepuServer server = new FepuServer()) {
            recordScreen(server);
            Phone.plugUsbCamera("HD Webcam C270");
            // the LAN scan's one neighbour is no Mohoc camera: the devices picker asks for one
            assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.et_ip) != null, 30));
            Dialog picker = ShadowDialog.getLatestDialog();

            // its address typed: the camera's control port answers, and once it is ready its RTSP
            // video goes to the viewer
            ((TextView) picker.findViewById(R.id.et_ip)).setText("127.0.0.1");
            picker.findViewById(R.id.btn_ok).performClick();
            assertTrue(Phone.runUntil(() -> deviceLog.indexOf("app sent {}") >= 0
                    && vm.connectionStateLive.getValue() == ConnectionState.MOHOCREADY, 15));
            assertEquals("rtsp://127.0.0.1/live", vm.settings.getRtspSources().get(0).getAddress());
            assertEquals("Mohoc: 127.0.0.1:7878", ((TextView) activity.findViewById(R.id.tv_mohoc_status)).getText().toString());
            // the status dialog's button starts it
            View start = recordFragment().getMFepuMessageHandler().dialog.findViewById(R.id.btn);
            assertEquals(View.VISIBLE, start.getVisibility());
            start.performClick();
            assertTrue(Phone.runUntil(() -> recordFragment().encoderCameraManager.currentCamera == CameraId.RTSPCamera1
                    && !Phone.decodedVideo.isEmpty() && !backCameraOpen(), 30));
            assertTrue(streams(15, 10));
            // the camera dialog offers the Mohoc cameras alone
            Dialog dialog = cameraDialog();
            for (int source : new int[] {R.id.btn_back2, R.id.btn_back, R.id.btn_front, R.id.btn_usb, R.id.btn_screen}) {
                assertEquals(View.GONE, dialog.findViewById(source).getVisibility());
            }
            assertEquals(activity.getString(R.string.mohoc1_camera), ((TextView) dialog.findViewById(R.id.tv_rtsp1)).getText().toString());
            dialog.dismiss();

            // leaving the app closes the control link
            LogIn.closeAll();
            assertTrue(Phone.runUntil(() -> deviceLog.indexOf("app left") >= 0, 10));
        } finally {
            device.destroy();
        }
    }
}
