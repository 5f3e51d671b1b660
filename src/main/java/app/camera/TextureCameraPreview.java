/*
 * CameraPreview backed by a plain TextureView that is created once in the constructor and returned
 * by every getPreviewView call.
 */
package app.camera;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import kotlin.jvm.internal.Intrinsics;

public final class TextureCameraPreview extends CameraPreview {
    public final TextureView textureView;

    public TextureCameraPreview(CameraListener iCameraListener, Context context, MainActivityEncoder mainActivityEncoder,
            EncoderSettings encoderSettings, FrameLayout frameLayout, WindowManager windowManager) {
        super(iCameraListener, context, mainActivityEncoder, encoderSettings, frameLayout, windowManager);
        Intrinsics.checkNotNullParameter(iCameraListener, "iCameraListener");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
        // One instance matters because attach and detach remove the view by identity; a fresh view
        // on each call would leave the old one in the container.
        this.textureView = new TextureView(context);
    }

    @Override
    public final View getPreviewView() {
        return this.textureView;
    }

    @Override
    public final boolean isTextureView() {
        // Always true, as the preview view is a TextureView.
        return true;
    }
}
