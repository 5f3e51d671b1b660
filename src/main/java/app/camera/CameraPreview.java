/*
 * Base for a camera preview that puts a subclass-supplied preview view and an AspectImageView into
 * a FrameLayout container. attach adds both views, preview first so the image view is drawn above
 * it, and detach removes them. The attached and visible flags record which of the two ran last.
 * The class also holds torch, focus and rotation state plus the settings, context and listener
 * that subclasses use.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvira.android.encoder.model.EncoderSettings;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import kotlin.jvm.internal.Intrinsics;

public abstract class CameraPreview {
    public final Activity activity;
    public final CameraListener listener;
    public final boolean ready;
    public TorchMode torchMode;
    public boolean visible;
    public FocusMode focusMode = FocusMode.ModeAutoFocus;
    public boolean attached;
    public final Context context;
    public final EncoderSettings settings;
    public final WindowManager windowManager;
    public int rotation = -1;
    public ScaleMode focusTracker = new ScaleMode();
    public final AspectImageView imageView;
    public final FrameLayout container;

    public boolean isReady() {
        return this.ready;
    }

    /**
     * The activity may be null; only the listener, context and settings are checked.
     */
    public CameraPreview(CameraListener iCameraListener, Context context, MainActivityEncoder mainActivityEncoder,
            EncoderSettings encoderSettings, FrameLayout frameLayout, WindowManager windowManager) {
        this.ready = true;
        this.torchMode = TorchMode.OFF;
        Intrinsics.checkNotNullParameter(iCameraListener, "iCameraListener");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(encoderSettings, "settings");
        this.listener = iCameraListener;
        this.context = context;
        this.activity = mainActivityEncoder;
        this.settings = encoderSettings;
        this.container = frameLayout;
        this.windowManager = windowManager;
        this.imageView = new AspectImageView(context, null, 0);
    }

    public void attach() {
        // -1 is MATCH_PARENT for both sides, and gravity 17 is Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        // Both views are removed before being added again, because adding a view that already has
        // a parent throws IllegalStateException.
        if (this.attached) {
            this.container.removeView(this.imageView);
            this.container.removeView(getPreviewView());
        }
        View previewView = getPreviewView();
        if (previewView != null) {
            // 0 is View.VISIBLE, undoing any earlier hiding of the preview view.
            previewView.setVisibility(0);
        }
        View previewView2 = getPreviewView();
        if (previewView2 != null) {
            previewView2.setLayoutParams(layoutParams);
        }
        this.container.addView(getPreviewView());
        this.imageView.setLayoutParams(layoutParams);
        this.container.addView(this.imageView);
        // ready is set to true and is final, so the image view is hidden (4 is View.INVISIBLE)
        // only when a subclass overrides isReady.
        if (!isReady()) {
            this.imageView.setVisibility(4);
        }
        this.attached = true;
        this.visible = true;
    }

    public abstract View getPreviewView();

    public boolean isPreviewSubtype() {
        return this instanceof CameraPreview2;
    }

    public abstract boolean isTextureView();

    public boolean isVisible() {
        return this.visible;
    }

    public void setFocusMode(FocusMode focusModes) {
        Intrinsics.checkNotNullParameter(focusModes, "focusModes");
        this.focusMode = focusModes;
    }

    public void setTorchMode(TorchMode torchModes) {
        Intrinsics.checkNotNullParameter(torchModes, "torchModes");
        this.torchMode = torchModes;
    }

    /**
     * Only removes the views; both stay referenced, so a later attach can add them back.
     */
    public void detach() {
        this.container.removeView(this.imageView);
        this.container.removeView(getPreviewView());
        this.attached = false;
        this.visible = false;
    }
}
