/*
 * RTSP camera source that picks one of three stream slots by index and otherwise takes all its
 * behavior from RtspCameraView.
 */
package app.camera;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import kotlin.jvm.internal.Intrinsics;

public final class RtspCamera extends RtspCameraView {

    public RtspCamera(CameraListener iCameraListener, Context context, MainActivityEncoder mainActivity, EncoderSettings encoderSettings, FrameLayout surface, WindowManager windowManager, int i) {
        // Normalizes the slot index: 1 and 2 pass through and anything else becomes 0, so 5 or -1
        // both select slot 0.
        super(iCameraListener, context, mainActivity, encoderSettings, surface, windowManager, i == 1 ? 1 : i == 2 ? 2 : 0);

        Intrinsics.checkNotNullParameter(iCameraListener, "iCameraListener");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
    }
}
