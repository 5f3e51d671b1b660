package app.background;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import app.camera.AspectTextureView;
import app.camera.BaseCamera;
import app.camera.CameraController;
import kotlin.jvm.internal.Ref;

/**
 * View updates of the camera preview, run on the UI thread; kind picks the job. 1: the preview
 * takes the settings size with width and height swapped, 2: the preview takes the transform,
 * 3: the active camera's image view shows the frame's bitmap.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public UiTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                AspectTextureView textureView = ((BaseCamera) owner).getTextureView();
                Size size = (Size) value;
                textureView.setSize(size.getHeight(), size.getWidth(), textureView.fitMode, textureView.bodyCamBigCamera);
                return;
            }
            case 2: {
                ((BaseCamera) owner).getTextureView().setTransform((Matrix) value);
                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) ((Ref.ObjectRef) value).element;
                ((CameraController) owner).getActiveCamera().imageView.setImageBitmap(bitmap);
            }
        }
    }
}
