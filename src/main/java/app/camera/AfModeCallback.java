/*
 * Once a capture finishes, this callback writes a fixed autofocus mode into the camera's shared
 * preview request builder. It then restarts the repeating preview request, reusing the camera's
 * capture callback and background handler. Nothing happens while the builder or the capture
 * session is still null.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import kotlin.jvm.internal.Intrinsics;

public final class AfModeCallback extends CameraCaptureSession.CaptureCallback {
    // Both variants apply the AF mode in the same way
    public final int variant;
    public final BaseCamera camera;
    public final int afMode;

    public AfModeCallback(BaseCamera baseCamera, int afMode, int variant) {
        this.variant = variant;
        this.camera = baseCamera;
        this.afMode = afMode;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        try {
            Intrinsics.checkNotNullParameter(session, "session");
            Intrinsics.checkNotNullParameter(request, "request");
            Intrinsics.checkNotNullParameter(result, "result");
            CaptureRequest.Builder builder = this.camera.previewRequestBuilder;
            if (builder != null) {
                // The builder is shared, so this mode stays in every later request built from it.
                builder.set(CaptureRequest.CONTROL_AF_MODE, this.afMode);
                CameraCaptureSession captureSession = this.camera.captureSession;
                if (captureSession != null) {
                    CaptureRequest build = this.camera.previewRequestBuilder.build();
                    // setRepeatingRequest replaces the session's current repeating request, so the
                    // preview uses the new mode from here on.
                    captureSession.setRepeatingRequest(build, this.camera.captureCallback,
                            this.camera.backgroundHandler);
                }
            }
        } catch (CameraAccessException e) {
            // The throw keyword only satisfies flow analysis; sneakyThrow itself raises the
            // original exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so no ClassCastException occurs, and T is inferred as
        // RuntimeException at the call site.
        throw (T) thrown;
    }
}
