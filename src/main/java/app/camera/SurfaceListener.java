/*
 * Opens the camera once the preview's SurfaceTexture is ready; the other texture events need no
 * work.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import kotlin.jvm.internal.Intrinsics;

public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final BaseCamera camera;

    public SurfaceListener(BaseCamera baseCamera) {
        this.camera = baseCamera;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
        // Runs each time a texture becomes available; the width and height are not used.
        this.camera.openCamera();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
        // Returning true lets the TextureView release the SurfaceTexture itself, so nothing should
        // render to it after this.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
    }
}
