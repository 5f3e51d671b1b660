/*
 * Stores the autofocus state and autofocus mode reported by each completed capture in the camera's
 * lastFocusIndex and lastCameraIndex fields.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import kotlin.jvm.internal.Intrinsics;

public final class FocusStateCallback extends CameraCaptureSession.CaptureCallback {
    public final BaseCamera camera;

    public FocusStateCallback(BaseCamera baseCamera) {
        this.camera = baseCamera;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(result, "result");
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        BaseCamera camera = this.camera;
        // Returns early when both reported values match the stored ones, skipping the writes;
        // lastCameraIndex holds the AF mode, not a camera number.
        if (afState != null && camera.lastFocusIndex == afState.intValue()
                && afMode != null && afMode.intValue() == camera.lastCameraIndex) {
            return;
        }
        // A result missing either key leaves both stored values unchanged.
        if (afState != null && afMode != null) {
            camera.lastFocusIndex = afState;
            camera.lastCameraIndex = afMode;
        }
    }
}
