/*
 * Carries out the encoder fragment's deferred work, posted to the main looper or run on the UI
 * thread, with one numbered action per instance. Action 1 is the main start-up sequence. It picks
 * an RTSP camera when one is set up, applies the pending audio and recording settings, queues
 * actions 2, 3 and 4 with delays, and starts or restarts the encoder. It then attaches the
 * LiveData observers and rebuilds the status timer and the frame-processing thread. The other
 * actions are small follow-ups: reapplying the torch, restarting the connection, starting the
 * camera, switching to the first RTSP camera, setting the camera button's visibility and
 * refreshing scan results. Actions use the fragment's view model and, in several cases, its
 * binding, so they expect an attached fragment whose binding is not null.
 */
package app.encoder.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.archive.HardwareStreamEncoder;
import app.archive.VideoProcessingThread;
import app.background.DelayedTask;
import app.ui.binding.BootBinding;
import app.ui.binding.FieldSectionBinding;
import app.camera.CameraController;
import app.camera.CameraHolder;
import app.camera.CameraId;
import app.camera.CameraPreview;
import app.camera.TorchMode;
import app.main.ChangeObserver;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;
import java.util.Timer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of the fragment's deferred steps, selected by {@code action}.
 */
public final class FragmentDelayedAction implements Runnable {
    /**
     * Selects the branch in run; any value above 7 falls to the scan-result refresh.
     */
    public final int action;
    public final EncoderVideoRecordFragment fragment;

    public FragmentDelayedAction(EncoderVideoRecordFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        EncoderVideoRecordFragment fragment = this.fragment;
        // Defaults to 8 (GONE), so action 7 only has to override it when the button should show.
        int visibility = 8;
        switch (this.action) {
            case 0: {
                // Action 0 only requests a restart; the observer that action 1 attaches with
                // FragmentObserver mode 8 handles that request.
                fragment.getViewModel().restartRequestedLive.postValue(Boolean.TRUE);
                return;
            }
            case 1: {
                // Set before any other start-up step, so it is true even if a later step throws.
                fragment.initialized = true;
                if (androidx.customview.widget.a_2.w()) {
                    // 14 = SCREEN_ORIENTATION_LOCKED
                    fragment.requireActivity().setRequestedOrientation(14);
                    fragment.getViewModel().postScanResults();
                }
                // Camera selection runs only when the map holds an EmptyCamera entry. It then
                // expects each RTSP entry it reaches to exist, and checkNotNull throws if one is
                // missing.
                LinkedHashMap cameras = fragment.encoderCameraManager.cameras;
                CameraId selectedCamera = CameraId.EmptyCamera;
                if (cameras.get(selectedCamera) != null) {
                    Object rtspCamera1 = cameras.get(CameraId.RTSPCamera1);
                    Intrinsics.checkNotNull(rtspCamera1);
                    // An RTSP camera counts as configured when its preview reports a texture view;
                    // the three are tried in order, and the first hit stops the search.
                    boolean rtspConfigured = ((CameraPreview) rtspCamera1).isTextureView();
                    if (!rtspConfigured) {
                        Object rtspCamera2 = cameras.get(CameraId.RTSPCamera2);
                        Intrinsics.checkNotNull(rtspCamera2);
                        rtspConfigured = ((CameraPreview) rtspCamera2).isTextureView();
                    }
                    if (!rtspConfigured) {
                        Object rtspCamera3 = cameras.get(CameraId.RTSPCamera3);
                        Intrinsics.checkNotNull(rtspCamera3);
                        rtspConfigured = ((CameraPreview) rtspCamera3).isTextureView();
                    }
                    if (rtspConfigured) {
                        // An RTSP camera that is already current is kept; otherwise the first
                        // configured one is chosen. For example, with only RTSPCamera2 configured
                        // and the USB camera current, the current camera becomes RTSPCamera2.
                        if (fragment.getViewModel().settings.getCurrentCamera() != CameraId.RTSPCamera1 && fragment.getViewModel().settings.getCurrentCamera() != CameraId.RTSPCamera2 && fragment.getViewModel().settings.getCurrentCamera() != CameraId.RTSPCamera3) {
                            EncoderViewModel viewModel = fragment.getViewModel();
                            Object camera1 = cameras.get(CameraId.RTSPCamera1);
                            Intrinsics.checkNotNull(camera1);
                            if (((CameraPreview) camera1).isTextureView()) {
                                selectedCamera = CameraId.RTSPCamera1;
                            } else {
                                Object camera2 = cameras.get(CameraId.RTSPCamera2);
                                Intrinsics.checkNotNull(camera2);
                                if (((CameraPreview) camera2).isTextureView()) {
                                    selectedCamera = CameraId.RTSPCamera2;
                                } else {
                                    Object camera3 = cameras.get(CameraId.RTSPCamera3);
                                    Intrinsics.checkNotNull(camera3);
                                    if (((CameraPreview) camera3).isTextureView()) {
                                        selectedCamera = CameraId.RTSPCamera3;
                                    }
                                }
                            }
                            viewModel.settings.setCurrentCamera(selectedCamera);
                        }
                    } else {
                        // No RTSP camera is configured, so the user is asked to set one up and the
                        // current camera is left unchanged.
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.setup_camera), 0).show();
                    }
                }
                // Live audio is copied from the pending settings every time, whether or not a
                // camera was chosen above.
                fragment.getViewModel().settings.setLiveAudio(fragment.getViewModel().pendingSettings.getLiveAudio());
                // The record button is shown (0) or hidden (8) to match whether recordings are
                // enabled in the pending settings.
                if (fragment.getViewModel().pendingSettings.getEnableRecordings()) {
                    FieldSectionBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((ImageView) ((BootBinding) binding.bottomSection).rec).setVisibility(0);
                } else {
                    FieldSectionBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((ImageView) ((BootBinding) binding.bottomSection).rec).setVisibility(8);
                }
                // Queues action 2 to reapply the torch 250 ms later on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new FragmentDelayedAction(fragment, 2), 250L);
                encoderStart:
                {
                    // When a processing pass is flagged, the current profile is published again.
                    // The connection restart (action 3) is queued at 2000 ms and a second torch
                    // reapply (action 4) at 2500 ms. The flag is then cleared, so the next
                    // start-up does not repeat this.
                    if (fragment.getViewModel().processing) {
                        fragment.getViewModel().profileIndexLive.setValue(fragment.getViewModel().settings.getCurProfile());
                        new Handler(Looper.getMainLooper()).postDelayed(new FragmentDelayedAction(fragment, 3), 2000L);
                        new Handler(Looper.getMainLooper()).postDelayed(new FragmentDelayedAction(fragment, 4), 2500L);
                        fragment.getViewModel().processing = false;
                    } else if (!androidx.customview.widget.a_2.w()) {
                        // A pending start skips the checks below and restarts the encoder with the
                        // current profile, using index 0 when none has been published.
                        if (!fragment.getViewModel().pendingStart) {
                            if (!fragment.getViewModel().restarting && !fragment.restartBlocked) {
                                // connectedLive must already hold a value; checkNotNull throws if
                                // it was never set. With no restart in progress, restarts not
                                // blocked and no data connection, the encoder is restarted with
                                // the current profile and camera ordinal, and the rest of this
                                // block is skipped.
                                Object connected = fragment.getViewModel().connectedLive.getValue();
                                Intrinsics.checkNotNull(connected);
                                if (!(Boolean) connected) {
                                    EncoderViewModel viewModel = fragment.getViewModel();
                                    Integer num = (Integer) fragment.getViewModel().profileIndexLive.getValue();
                                    if (num == null) {
                                        num = 0;
                                    }
                                    viewModel.restartEncoder(num.intValue(), fragment.getViewModel().settings.getCurrentCamera().ordinal(), true, false);
                                    break encoderStart;
                                }
                            }
                            if (androidx.customview.widget.a_2.w()) {
                                EncoderViewModel viewModel2 = fragment.getViewModel();
                                boolean onRtspCamera;
                                if (androidx.customview.widget.a_2.w()) {
                                    EncoderSettings encoderSettings = viewModel2.settings;
                                    if (encoderSettings.getCurrentCamera() != CameraId.RTSPCamera1 || encoderSettings.getCurrentCamera() != CameraId.RTSPCamera2 || encoderSettings.getCurrentCamera() != CameraId.RTSPCamera3) {
                                        onRtspCamera = false;
                                    } else {
                                        onRtspCamera = true;
                                    }
                                } else {
                                    onRtspCamera = true;
                                }
                                if (!onRtspCamera) {
                                    break encoderStart;
                                }
                            }
                            // In the remaining case, a restart is requested, audio capture starts
                            // when live audio is on or the USB camera is current, and action 7
                            // updates the camera button on the UI thread.
                            fragment.getViewModel().restartRequestedLive.postValue(Boolean.TRUE);
                            if (fragment.getViewModel().pendingSettings.getLiveAudio() || fragment.getViewModel().settings.getCurrentCamera() == CameraId.USBCamera) {
                                fragment.getViewModel().getEncoderManager().startAudioCapture();
                            }
                            fragment.getEncoderActivity().runOnUiThread(new FragmentDelayedAction(fragment, 7));
                        } else {
                            EncoderViewModel viewModel3 = fragment.getViewModel();
                            Integer num2 = (Integer) fragment.getViewModel().profileIndexLive.getValue();
                            if (num2 == null) {
                                num2 = 0;
                            }
                            viewModel3.restartEncoder(num2.intValue(), fragment.getViewModel().settings.getCurrentCamera().ordinal(), true, false);
                        }
                    }
                }
                // Observers are attached after the start decision and are tied to the fragment's
                // lifecycle. Each FragmentObserver mode selects the stream it handles, so the mode
                // numbers must stay paired with these LiveData fields.
                fragment.getViewModel().restartRequestedLive.observe(fragment, new FragmentObserver(fragment, 8));
                fragment.getViewModel().restartFromTimerLive.observe(fragment, new FragmentObserver(fragment, 9));
                fragment.getViewModel().liveVideoLive.observe(fragment, new FragmentObserver(fragment, 10));
                fragment.getViewModel().scanResultsLive.observe(fragment, new FragmentObserver(fragment, 11));
                fragment.getViewModel().focusModeLive.observe(fragment, new FragmentObserver(fragment, 12));
                fragment.getViewModel().torchModeLive.observe(fragment, new FragmentObserver(fragment, 13));
                fragment.getViewModel().bitmapErrorLive.observe(fragment, new FragmentObserver(fragment, 14));
                fragment.getViewModel().errorLive.observe(fragment, new FragmentObserver(fragment, 0));
                fragment.getViewModel().unusedEventLive.observe(fragment, new FragmentObserver(fragment, 1));
                fragment.getViewModel().recordingLive.observe(fragment, new FragmentObserver(fragment, 2));
                fragment.getViewModel().viewerConnectedLive.observe(fragment, new FragmentObserver(fragment, 3));
                if (androidx.customview.widget.a_2.w()) {
                    FieldSectionBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((TextView) binding.topText).setVisibility(0);
                }
                // cameraIndexLive uses a ChangeObserver in mode 1, which is given no reference to
                // the fragment.
                fragment.getViewModel().cameraIndexLive.observe(fragment, new ChangeObserver(1));
                fragment.getViewModel().connectionStatusLive.observe(fragment, new FragmentObserver(fragment, 4));
                fragment.getViewModel().connectionStateLive.observe(fragment, new FragmentObserver(fragment, 5));
                fragment.getViewModel().firstFrameLive.observe(fragment, new FragmentObserver(fragment, 6));
                fragment.getViewModel().startedLive.observe(fragment, new FragmentObserver(fragment, 7));
                // 128 = FLAG_KEEP_SCREEN_ON
                fragment.getEncoderActivity().getWindow().addFlags(128);
                // Start-up clears both gating flags here, so a blocked restart or a pending start
                // affects only this one pass.
                fragment.restartBlocked = false;
                fragment.getViewModel().pendingStart = false;
                // The recorder, when present, is given the fragment's camera manager as its
                // preview host.
                HardwareStreamEncoder hardwareStreamEncoder = fragment.getViewModel().videoRecorder;
                if (hardwareStreamEncoder != null) {
                    hardwareStreamEncoder.previewHost = fragment.encoderCameraManager;
                }
                EncoderViewModel viewModel4 = fragment.getViewModel();
                MainActivityEncoder encoderActivity = fragment.getEncoderActivity();
                // Background work is torn down before it is rebuilt: the GPS timer is cleared, the
                // status timer cancelled, and the frame thread told to stop by clearing its own
                // and its feeder's running flags.
                viewModel4.gpsHelper.clearGPSTimer();
                Timer timer = viewModel4.statusTimer;
                if (timer != null) {
                    timer.cancel();
                    viewModel4.statusTimer = null;
                }
                VideoProcessingThread videoProcessingThread = viewModel4.frameProcessor;
                if (videoProcessingThread != null) {
                    videoProcessingThread.running = false;
                    videoProcessingThread.frameFeeder.running = false;
                    viewModel4.frameProcessor = null;
                }
                Timer timer2 = viewModel4.statusTimer;
                if (timer2 != null) {
                    timer2.cancel();
                    viewModel4.statusTimer = null;
                }
                // The new timer runs DelayedTask mode 3 on the view model every 5000 ms, with the
                // first run after 5000 ms.
                viewModel4.statusTimer = new Timer();
                viewModel4.statusTimer.schedule(new DelayedTask(3, viewModel4), 5000L, 5000L);
                // The camfail drawable is decoded as ARGB_8888 and handed to the new frame thread,
                // which is started at once.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap decodeResource = BitmapFactory.decodeResource(encoderActivity.getResources(), R.drawable.camfail, options);
                viewModel4.frameProcessor = new VideoProcessingThread(viewModel4, viewModel4.settings, decodeResource);
                viewModel4.frameProcessor.start();
                // GPS polling restarts only when location sending is enabled in the pending
                // settings and GPS was found to be available.
                if (viewModel4.pendingSettings.getSendLocation() && viewModel4.gpsAvailable) {
                    viewModel4.gpsHelper.startGPSTimer(encoderActivity);
                }
                CameraHolder cameraHolder = fragment.getViewModel().cameraHolder;
                // cameraHolder must exist by this point; it is given the current activity and view
                // model, which replace any from an earlier start.
                Intrinsics.checkNotNull(cameraHolder);
                MainActivityEncoder encoderActivity2 = fragment.getEncoderActivity();
                EncoderViewModel viewModel5 = fragment.getViewModel();
                cameraHolder.activity = encoderActivity2;
                cameraHolder.viewModel = viewModel5;
                return;
            }
            case 2: {
                // Actions 2 and 4 do the same thing: they set the torch on again only if the
                // settings say it is on, and otherwise do nothing.
                if (fragment.getViewModel().settings.getTorchMode() == TorchMode.ON) {
                    fragment.getViewModel().setTorchMode(TorchMode.ON);
                    return;
                }
                return;
            }
            case 3: {
                // Action 3 restarts the connection; action 1 queues it 2000 ms after a processing
                // pass.
                fragment.getViewModel().restartConnection();
                return;
            }
            case 4: {
                if (fragment.getViewModel().settings.getTorchMode() == TorchMode.ON) {
                    fragment.getViewModel().setTorchMode(TorchMode.ON);
                    return;
                }
                return;
            }
            case 5: {
                // Action 5 starts the camera, passing false.
                fragment.startCamera(false);
                return;
            }
            case 6: {
                // Action 6 switches to the first RTSP camera and then clears warningShown.
                fragment.getViewModel().switchCamera(CameraId.RTSPCamera1);
                fragment.getViewModel().warningShown = false;
                return;
            }
            case 7: {
                ImageView cameraButton;
                // Action 7 shows the camera button (0) only when the active camera is a preview
                // subtype, and otherwise hides it (8).
                if (fragment.encoderCameraManager.getActiveCamera().isPreviewSubtype()) {
                    FieldSectionBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    cameraButton = (ImageView) ((BootBinding) binding.bottomSection).camera;
                    visibility = 0;
                } else {
                    FieldSectionBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    cameraButton = (ImageView) ((BootBinding) binding.bottomSection).camera;
                }
                cameraButton.setVisibility(visibility);
                return;
            }
            default: {
                // Every other action asks the activity's view model, not the fragment's, to post
                // scan results.
                fragment.getEncoderActivity().getViewModel().postScanResults();
                return;
            }
        }
    }
}
