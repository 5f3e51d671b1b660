/*
 * Camera2 session callback that, once a capture session is configured, stores it on its BaseCamera
 * owner and starts the owner's preview request repeating on the owner's background handler.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import kotlin.jvm.internal.Intrinsics;

public final class CameraSessionCallback extends CameraCaptureSession.StateCallback {
    public final BaseCamera owner;

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        // A failed configuration only checks the argument; owner.captureSession keeps its previous
        // value.
        Intrinsics.checkNotNullParameter(session, "session");
    }

    public CameraSessionCallback(BaseCamera owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        Intrinsics.checkNotNullParameter(session, "session");
        BaseCamera owner = this.owner;
        // The session is stored before the request is sent, so the owner holds it even if the
        // request fails.
        owner.captureSession = session;
        try {
            CaptureRequest.Builder builder = owner.previewRequestBuilder;
            // previewRequestBuilder must be set before the session is configured, otherwise this
            // check throws.
            Intrinsics.checkNotNull(builder);

           session.setRepeatingRequest(builder.build(),null,
                   owner.backgroundHandler);
        } catch (CameraAccessException e) {
            // An access failure is printed and swallowed, leaving a stored session with no
            // repeating request.
            e.printStackTrace();
        }
    }
}
