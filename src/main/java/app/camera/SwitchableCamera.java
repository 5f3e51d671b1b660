/*
 * Camera whose behaviour depends on a mode fixed at construction. The mode sets the starting
 * cameraId and whether the camera counts as the preview subtype, and for mode 2 it selects a
 * rotation table driven by the display. setSessionType later replaces the camera id.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchableCamera extends BaseCamera {
    public int cameraId;
    public final int mode;

    public SwitchableCamera(CameraListener iCameraListener, Context context, MainActivityEncoder mainActivityEncoder,
            EncoderSettings encoderSettings, FrameLayout frameLayout, WindowManager windowManager, int mode) {
        super(iCameraListener, context, mainActivityEncoder, encoderSettings, frameLayout, windowManager);
        Intrinsics.checkNotNullParameter(iCameraListener, "iCameraListener");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
        this.mode = mode;

        // Starting ids: mode 2 gives 1, mode 1 keeps the default 0, and any other mode gives 2.
        if (mode == 2) {
            this.cameraId = 1;
        } else if (mode != 1) {
            this.cameraId = 2;
        }
    }

    @Override
    public final boolean isPreviewSubtype() {
        // Modes 0 and 1 count as the subtype; other modes fall back to the runtime type check.
        switch (mode) {
        case 0:
        case 1:
            return true;
        default:
            return (Object) this instanceof CameraPreview2;
        }
    }

    @Override
    public final int getMCameraID() {
        // Every mode returns the same field.
        switch (this.mode) {
        case 0:
            return this.cameraId;
        case 1:
            return this.cameraId;
        default:
            return this.cameraId;
        }
    }

    @Override
    public final int getPreviewRotation() {
        switch (this.mode) {
        case 2:
            // A rotation that was set, 0 or more, is used first; otherwise the activity's display
            // rotation is used, or 0 when there is no activity.
            int displayRotation = this.rotation;
            if (displayRotation < 0) {
                Activity activity = this.activity;
                if (activity != null) {
                    displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                } else {
                    displayRotation = 0;
                }
            }
            // Display rotation 0 maps to 270, 2 to 90, 3 to 180, and anything else, including 1,
            // to 0.
            if (displayRotation != 0) {
                if (displayRotation != 2) {
                    if (displayRotation != 3) {
                        return 0;
                    }
                    return 180;
                }
                return 90;
            }
            return 270;
        default:
            return super.getPreviewRotation();
        }
    }

    public final void setSessionType(int cameraId) {
        // The new id shows up at the next getMCameraID call; nothing is reopened here.
        switch (this.mode) {
        case 0:
            this.cameraId = cameraId;
            return;
        case 1:
            this.cameraId = cameraId;
            return;
        default:
            this.cameraId = cameraId;
            return;
        }
    }
}
