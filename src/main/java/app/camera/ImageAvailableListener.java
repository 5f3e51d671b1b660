/*
 * Forwards the newest reader image to the camera's listener, with the preview rotation and
 * focusTracker.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final BaseCamera camera;

    public ImageAvailableListener(BaseCamera baseCamera) {
        this.camera = baseCamera;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        // acquireLatestImage drops older queued images and returns null when none is ready.
        Image latestImage = imageReader != null ? imageReader.acquireLatestImage() : null;
        if (latestImage == null) {
            return;
        }
        BaseCamera baseCamera = this.camera;
        // Not closed here, so the listener must close it or the reader runs out of buffers.
        baseCamera.listener.onImageAvailable(latestImage, baseCamera.getPreviewRotation(),
                baseCamera.focusTracker);
    }
}
