/*
 * Builds a fixed map of camera sources and tracks which one is active. The constructor asks the
 * Camera2 CameraManager for the device's camera ids. It adds SwitchableCamera entries for the
 * hardware found, or a single CameraPreview2 fallback when there are none. It then always adds
 * three RTSP sources and a screen-share source, plus a USB source when a CameraHolder is passed.
 * Callers read EncoderSettings' chosen camera through switchCameraIfAvailable, and stopActive must
 * hide the current source first, because a switch only happens while the active source is not
 * visible.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.archive.CameraControl;
import kotlin.collections.ArraysKt;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;

import java.util.Date;
import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class CameraController implements CameraControl {
    public final Activity activity;
    /**
     * Keys are CameraId values and values are CameraPreview subclasses; getActiveCamera casts the
     * looked-up value to CameraPreview.
     */
    public final LinkedHashMap cameras;
    /**
     * Must always name a key present in cameras, or getActiveCamera throws; the constructor sets
     * BackCamera, or EmptyCamera when there is no hardware.
     */
    public CameraId currentCamera;
    /**
     * Wall-clock milliseconds of the most recent switchCameraIfAvailable call.
     */
    public long lastUpdateTime;
    public EncoderSettings settings;

    public CameraController(MainActivityEncoder mainActivity, Context context, WindowManager windowManager, FrameLayout surface, EncoderSettings encoderSettings, CameraListener cameralistener, CameraHolder usbCameraManager) {
        // The try covers the whole build so checked exceptions such as CameraAccessException from
        // getCameraIdList leave through sneakyThrow unchanged.
        try {
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cameralistener, "iCam");
        this.settings = encoderSettings;
        this.activity = mainActivity;
        this.cameras = new LinkedHashMap();


        CameraId cameraId = CameraId.BackCamera;

        this.currentCamera = cameraId;

            // Created on every path only to reach the CameraManager; it is stored only when the
            // device reports no camera ids.
            BaseCamera emptyCamera = new CameraPreview2(cameralistener, context, mainActivity, encoderSettings, surface, windowManager);
            CameraManager cameraManager = emptyCamera.getMCameraManager();
            String[] cameraIdList = cameraManager.getCameraIdList();
            Intrinsics.checkNotNullExpressionValue(cameraIdList, "mCameraManager.cameraIdList");
            if (!ArraysKt.toList(cameraIdList).isEmpty()) {
                if (androidx.customview.widget.a_2.t()) {
                    String[] backCameraIdList = cameraManager.getCameraIdList();
                    Intrinsics.checkNotNullExpressionValue(backCameraIdList, "mCameraManager.cameraIdList");
                    // With three or more ids, two back entries are built: one with argument 1 and
                    // session type 2, another with argument 0 and session type 0.
                    if (ArraysKt.toList(backCameraIdList).size() > 2) {
                        SwitchableCamera switchableCamera = new SwitchableCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 1);
                        switchableCamera.setSessionType(2);

                        this.cameras.put(cameraId, switchableCamera);
                        SwitchableCamera secondSwitchableCamera = new SwitchableCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 0);
                        secondSwitchableCamera.setSessionType(0);

                        this.cameras.put(CameraId.BackCamera2, secondSwitchableCamera);
                    } else {
                        this.cameras.put(cameraId, new SwitchableCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 1));
                    }
                } else {
                    this.cameras.put(cameraId, new SwitchableCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 1));
                }
                String[] frontCameraIdList = cameraManager.getCameraIdList();
                Intrinsics.checkNotNullExpressionValue(frontCameraIdList, "mCameraManager.cameraIdList");
                // The front entry needs at least two ids, e.g. a device reporting one id gets only
                // BackCamera.
                if (ArraysKt.toList(frontCameraIdList).size() > 1) {
                    this.cameras.put(CameraId.FrontCamera, new SwitchableCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 2));
                }
            } else {
                CameraId emptyCameraId = CameraId.EmptyCamera;
                cameras.put(emptyCameraId, emptyCamera);
                currentCamera = emptyCameraId;
            }
            // The RTSP entries and the screen-share entry below are added regardless of what
            // hardware was found.
            cameras.put(CameraId.RTSPCamera1, new RtspCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 0));
            cameras.put(CameraId.RTSPCamera2, new RtspCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 1));
            cameras.put(CameraId.RTSPCamera3, new RtspCamera(cameralistener, context, mainActivity, encoderSettings, surface, windowManager, 2));

        // Without a holder there is no USBCamera key, so selecting it never switches and
        // getActiveCamera would throw if it were current.
        if(usbCameraManager!=null){
            this.cameras.put(CameraId.USBCamera, new UsbCamera(mainActivity, context, windowManager, surface, encoderSettings, cameralistener,usbCameraManager));
        }

        this.cameras.put(CameraId.ScreenShare, new TextureCameraPreview(cameralistener, context, mainActivity, encoderSettings, surface, windowManager));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final CameraPreview getActiveCamera() {
        // Intrinsics.checkNotNull throws when currentCamera has no entry, so callers get a
        // non-null preview or an exception.
        Object obj = this.cameras.get(this.currentCamera);
        Intrinsics.checkNotNull(obj);
        return (CameraPreview) obj;
    }
    public final void switchCameraIfAvailable() {
        lastUpdateTime = new Date().getTime();
        // Switches only when the chosen source exists and reports isTextureView true; for
        // UsbCamera that means a USB device is set in settings.
        if (cameras.get(settings.getCurrentCamera()) != null) {
            Object obj = cameras.get(settings.getCurrentCamera());
            Intrinsics.checkNotNull(obj);
            if (((CameraPreview) obj).isTextureView()) {
                // The visibility test is on the source active before the switch, so a visible
                // source blocks switching until stopActive has run.
                if (!getActiveCamera().isVisible()) {
                    currentCamera = settings.getCurrentCamera();
                    getActiveCamera().attach();
                }
            }
        }
    }
    public final void stopActive() {
        // Detaches only a visible source, so repeated calls are harmless.
        if (getActiveCamera().isVisible()) {
            getActiveCamera().detach();
        }
    }

    // Rethrows checked exceptions (such as CameraAccessException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
