/*
 * BaseCamera subclass with no behavior of its own; CameraController uses one to reach the
 * CameraManager and stores it as the EmptyCamera source when no hardware exists.
 */
package app.camera;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import kotlin.jvm.internal.Intrinsics;

public final class CameraPreview2 extends BaseCamera {
    public CameraPreview2(CameraListener iCameraListener, Context context, MainActivityEncoder mainActivity, EncoderSettings encoderSettings, FrameLayout surface, WindowManager windowManager) {
        super(iCameraListener, context, mainActivity, encoderSettings, surface, windowManager);
        // These null checks run only after the BaseCamera constructor has already received the
        // arguments.
        Intrinsics.checkNotNullParameter(iCameraListener, "iCameraListener");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
    }
}
