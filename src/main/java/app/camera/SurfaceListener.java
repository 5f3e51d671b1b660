package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final BaseCamera camera;

    public SurfaceListener(BaseCamera baseCamera) {
        this.camera = baseCamera;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        com.serenegiant.utils.a_2.t(surfaceTexture, "surfaceTexture");
        // Opening waits for this callback, so the camera starts only after the texture exists.
        this.camera.openCamera();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        com.serenegiant.utils.a_2.t(surfaceTexture, "surfaceTexture");
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        com.serenegiant.utils.a_2.t(surfaceTexture, "surfaceTexture");
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        com.serenegiant.utils.a_2.t(surfaceTexture, "surfaceTexture");
    }
}
