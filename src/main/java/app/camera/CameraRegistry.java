/*
 * Keeps an integer type code, hands out the process-wide CameraHolder, and builds the ordered map
 * of CameraId to display names for camera choices. The two-argument constructor filters type
 * codes, and toString reports "Failed" for code 15. create returns one shared CameraHolder per
 * process: the first call builds it, later calls rebind its context and USB listener.
 * buildCameraMap picks its entries from two flags from a_2 and string resources, not from the
 * cameras the device reports.
 */
package app.camera;

import android.content.Context;

import app.usb.listener.UsbDeviceListener;

import com.lanvira.android.viewer.R;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public class CameraRegistry {
    public int type;

    /**
     * Stores any code unchanged, which is the only way to reach type 15 and the "Failed" string.
     */
    public CameraRegistry(int type) {
        this.type = type;
    }

    // Types outside the listed ones fall back to 0.
    public CameraRegistry(int type, int ignored) {
        switch (type) {
            case 1,2,3, 5,6,7,8,9,10,11,12,13,14,16,17:
                this.type = type;
                break;
            default:
                this.type = 0;
                break;
        }
    }

    /**
     * Locks on this registry instance while it reads or replaces the static CameraHolder.instance.
     */
    public final synchronized CameraHolder create(Context context, UsbDeviceListener iusbCameraCalback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(iusbCameraCalback, "iusbCameraCalback");
        CameraHolder cameraHolder = CameraHolder.instance;
        if (cameraHolder == null) {
            CameraHolder.instance = new CameraHolder(context, iusbCameraCalback);
        } else {
            // Reusing the holder keeps its streams and selected device but points its callbacks at
            // the newest context and listener.
            cameraHolder.context = context;
            cameraHolder.usbListener = iusbCameraCalback;

        }
        CameraHolder currentHolder = CameraHolder.instance;
        Intrinsics.checkNotNull(currentHolder);
        return currentHolder;
    }

    /**
     * Returns a LinkedHashMap so entries keep insertion order, which sets the order of the names
     * shown.
     */
    public static LinkedHashMap buildCameraMap(Context context) {
        String backCamera;
        Intrinsics.checkNotNullParameter(context, "context");
        LinkedHashMap cameraNames = new LinkedHashMap();
        CameraId cameraId = CameraId.BackCamera;
        // When w() is true only the three RTSP ids are listed, under the mohoc names; otherwise
        // back, front, RTSP, USB and screen-share entries follow.
        if (!androidx.customview.widget.a_2.w()) {
            if (androidx.customview.widget.a_2.t()) {
                // With t() true the back camera is split into two entries, BackCamera as "… 1" and
                // BackCamera2 as "… 2"; the second is stored by the shared put after the branches.
                cameraNames.put(cameraId, context.getString(R.string.back_camera) + " 1");
                cameraId = CameraId.BackCamera2;
                backCamera = context.getString(R.string.back_camera) + " 2";
            } else {
                backCamera = context.getString(R.string.back_camera);
                Intrinsics.checkNotNullExpressionValue(backCamera, "context.getString(R.string.back_camera)");
            }
            cameraNames.put(cameraId, backCamera);
            CameraId frontId = CameraId.FrontCamera;
            String frontName = context.getString(R.string.front_camera);
            Intrinsics.checkNotNullExpressionValue(frontName, "context.getString(R.string.front_camera)");
            cameraNames.put(frontId, frontName);
            CameraId rtsp1Id = CameraId.RTSPCamera1;
            String rtsp1Name = context.getString(R.string.rtsp1_camera);
            Intrinsics.checkNotNullExpressionValue(rtsp1Name, "context.getString(R.string.rtsp1_camera)");
            cameraNames.put(rtsp1Id, rtsp1Name);
            CameraId rtsp2Id = CameraId.RTSPCamera2;
            String rtsp2Name = context.getString(R.string.rtsp2_camera);
            Intrinsics.checkNotNullExpressionValue(rtsp2Name, "context.getString(R.string.rtsp2_camera)");
            cameraNames.put(rtsp2Id, rtsp2Name);
            CameraId rtsp3Id = CameraId.RTSPCamera3;
            String rtsp3Name = context.getString(R.string.rtsp3_camera);
            Intrinsics.checkNotNullExpressionValue(rtsp3Name, "context.getString(R.string.rtsp3_camera)");
            cameraNames.put(rtsp3Id, rtsp3Name);

            CameraId usbId = CameraId.USBCamera;
            String usbName = context.getString(R.string.usb_camera);
            Intrinsics.checkNotNullExpressionValue(usbName, "context.getString(R.string.usb_camera)");
            cameraNames.put(usbId, usbName);

            // cameraId and backCamera are reused to carry the last entry of each branch to the
            // single put after the if.
            cameraId = CameraId.ScreenShare;
            backCamera = context.getString(R.string.screen_share);
            Intrinsics.checkNotNullExpressionValue(backCamera, "context.getString(R.string.screen_share)");

        } else {
            CameraId mohoc1Id = CameraId.RTSPCamera1;
            String mohoc1Name = context.getString(R.string.mohoc1_camera);
            Intrinsics.checkNotNullExpressionValue(mohoc1Name, "context.getString(R.string.mohoc1_camera)");
            cameraNames.put(mohoc1Id, mohoc1Name);
            CameraId mohoc2Id = CameraId.RTSPCamera2;
            String mohoc2Name = context.getString(R.string.mohoc2_camera);
            Intrinsics.checkNotNullExpressionValue(mohoc2Name, "context.getString(R.string.mohoc2_camera)");
            cameraNames.put(mohoc2Id, mohoc2Name);
            cameraId = CameraId.RTSPCamera3;
            backCamera = context.getString(R.string.mohoc3_camera);
            Intrinsics.checkNotNullExpressionValue(backCamera, "context.getString(R.string.mohoc3_camera)");
        }
        // Adds ScreenShare in the first branch or RTSPCamera3 in the second.
        cameraNames.put(cameraId, backCamera);
        return cameraNames;
    }

    @Override
    public String toString() {
        // Only type 15 has a custom string; every other code prints the default Object form.
        switch (type) {
            case 15:
                return "Failed";
            default:
                return super.toString();
        }
    }
}
