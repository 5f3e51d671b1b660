/*
 * Wraps three actions on VideoViewerFragment as a no-argument Kotlin function. Kind 0 captures a
 * frame from the fragment's surface through PermissionFragment.Companion.captureVideoFrame,
 * labelled with the view model's sanitized name. Kind 1 and every other value post a ViewerTask
 * with code 3 or 4 to the activity's UI thread.
 */
package app.viewer.ui;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import kotlin.jvm.functions.Function0;
import app.main.PermissionFragment;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every kind runs runAction and returns Unit.INSTANCE. kind only changes what runAction does.
 */
public final class ViewerLambdaAction extends Lambda implements Function0 {

    /**
     * 0 captures a frame, 1 posts ViewerTask 3, and any other value posts ViewerTask 4.
     */
    public final int kind;
    public final VideoViewerFragment fragment;

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                runAction();
                return unit;
            case 1:
                runAction();
                return unit;
            default:
                runAction();
                return unit;
        }
    }

    public final void runAction() {
        switch (this.kind) {
            case 0:
                VideoViewerFragment videoViewerFragment = this.fragment;
                SurfaceView surfaceView = videoViewerFragment.surfaceView;
                // Kind 0 needs the fragment's surfaceView to be set already; otherwise it throws
                // an uninitialized-property error.
                if (surfaceView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                    throw null;
                }
                SurfaceHolder holder = surfaceView.getHolder();
                PermissionFragment.Companion.captureVideoFrame(videoViewerFragment, surfaceView, holder.getSurface(), videoViewerFragment.getViewModel().getSanitizedFepuName());
                return;
            case 1:
                // runOnUiThread runs the task at once when already on the main thread, and queues
                // it otherwise.
                this.fragment.requireActivity().runOnUiThread(new ViewerTask(this.fragment, 3));
                return;
            default:
                this.fragment.requireActivity().runOnUiThread(new ViewerTask(this.fragment, 4));
        }
    }

    public ViewerLambdaAction(VideoViewerFragment videoViewerFragment, int i) {
        // Arity 0 matches Function0.
        super(0);
        this.kind = i;
        this.fragment = videoViewerFragment;
    }
}
