/*
 * Runs one viewer-fragment action as a Runnable, chosen by the code fixed at construction. Code 0
 * renews the PTZ timeout and sends a PTZ command with three zero arguments for the current fepu
 * and stream. Code 1 rebuilds the video surface and its PTZ gesture handling, and code 2 refreshes
 * the playback controls. Code 3 and every other code capture a frame from the current surface. All
 * state it reads or replaces lives on the fragment and its view model.
 */
package app.viewer.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import app.main.PermissionFragment;
import app.ui.binding.ViewerBinding;
import playback.ViewerClient;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerTask implements Runnable {
    /**
     * Picks the branch in run(); any code other than 0, 1 or 2 behaves like 3.
     */
    public final int action;
    public final VideoViewerFragment fragment;

    public ViewerTask(VideoViewerFragment videoViewerFragment, int action) {
        this.action = action;
        this.fragment = videoViewerFragment;
    }

    @Override
    public final void run() {
        int initialState;
        String propertyName;
        int initialState2;
        int initialState3;
        switch (this.action) {
            case 0:
                initialState3 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.getViewModel().schedulePtzTimeout(this.fragment.mutedState, null);
                ViewerClient viewerClient = this.fragment.getViewModel().session;
                // fepuId and streamId must be set, or checkNotNull throws after the timeout has
                // already been scheduled. A null session would throw at sendPtzCommand.
                Integer fepuId = this.fragment.getViewModel().fepuId;
                Intrinsics.checkNotNull(fepuId);
                int intValue = fepuId.intValue();
                Integer streamId = this.fragment.getViewModel().streamId;
                Intrinsics.checkNotNull(streamId);
                viewerClient.sendPtzCommand(intValue, streamId.intValue(), 0, 0, 0);
                return;
            case 1:
                initialState = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                ViewerBinding viewerBinding = this.fragment.binding;
                Intrinsics.checkNotNull(viewerBinding);
                // Old children are removed first, so only the new surface is left in
                // videoviewlayout.
                if (viewerBinding.videoviewlayout.getChildCount() > 0) {
                    ViewerBinding viewerBinding2 = this.fragment.binding;
                    Intrinsics.checkNotNull(viewerBinding2);
                    viewerBinding2.videoviewlayout.removeAllViews();
                }
                // The label shows width x height only when both are non-zero. For example, 1280
                // and 720 give "1280x720", while a 0 in either leaves the label empty.
                if (this.fragment.getViewModel().videoHeight != 0 && this.fragment.getViewModel().videoWidth != 0) {
                    ViewerBinding viewerBinding3 = this.fragment.binding;
                    Intrinsics.checkNotNull(viewerBinding3);
                    TextView textView2 = viewerBinding3.profileTv;
                    textView2.setText(this.fragment.getViewModel().videoWidth + "x" + this.fragment.getViewModel().videoHeight);
                } else {
                    ViewerBinding viewerBinding4 = this.fragment.binding;
                    Intrinsics.checkNotNull(viewerBinding4);
                    viewerBinding4.profileTv.setText("");
                }
                // The current surface, if any, is kept in secondSurfaceView before it is replaced.
                // It has already been removed from the layout above.
                if (this.fragment.surfaceView != null) {
                    VideoViewerFragment videoViewerFragment = this.fragment;
                    videoViewerFragment.secondSurfaceView = videoViewerFragment.surfaceView;
                }
                this.fragment.surfaceView = new SurfaceView(this.fragment.requireContext());
                SurfaceView surfaceView2 = this.fragment.surfaceView;
                if (surfaceView2 != null) {
                    // The fragment is registered as the holder callback before the view is
                    // attached to the layout, so it receives the surface's lifecycle events once
                    // the view is added.
                    surfaceView2.getHolder().addCallback(this.fragment);
                    this.fragment.resizeVideoView();
                    VideoViewerFragment videoViewerFragment2 = this.fragment;
                    ViewerViewModel viewModel = videoViewerFragment2.getViewModel();
                    SurfaceView surfaceView3 = this.fragment.surfaceView;
                    if (surfaceView3 != null) {
                        // A new PtzGestureListener is built for the new surface before the
                        // GestureDetector, which takes it as its listener. The detector is
                        // therefore replaced together with the surface.
                        videoViewerFragment2.ptzListener = new PtzGestureListener(viewModel, surfaceView3);
                        View view = this.fragment.surfaceView;
                        if (view != null) {
                            view.setOnTouchListener(this.fragment.ptzTouchListener);
                            ViewerBinding viewerBinding5 = this.fragment.binding;
                            Intrinsics.checkNotNull(viewerBinding5);
                            View view2 = this.fragment.surfaceView;
                            if (view2 != null) {
                                viewerBinding5.videoviewlayout.addView(view2);
                                VideoViewerFragment videoViewerFragment3 = this.fragment;
                                Context requireContext = videoViewerFragment3.requireContext();
                                PtzGestureListener ptzGestureListener = this.fragment.ptzListener;
                                if (ptzGestureListener != null) {
                                    videoViewerFragment3.gestureDetector = new android.view.GestureDetector(requireContext, ptzGestureListener);
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("ptzListener");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                            throw null;
                        }
                    } else {
                        propertyName = "surfaceView";
                        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
                        throw null;
                    }
                } else {
                    propertyName = "surfaceView";
                    Intrinsics.throwUninitializedPropertyAccessException(propertyName);
                    throw null;
                }
            case 2:
                initialState2 = VideoViewerFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.updatePlaybackControls();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // Capturing needs a surfaceView, such as the one action 1 creates; without one an
                // UninitializedPropertyAccessException is thrown. The capture is given the
                // surface's Surface and the view model's sanitized fepu name.
                SurfaceView surfaceView4 = this.fragment.surfaceView;
                if (surfaceView4 != null) {
                    PermissionFragment.Companion.captureVideoFrame(this.fragment, surfaceView4, surfaceView4.getHolder().getSurface(), this.fragment.getViewModel().getSanitizedFepuName());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                    throw null;
                }
            // Every code other than 0 to 3 captures a frame exactly as code 3 does.
            default:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                SurfaceView surfaceView5 = this.fragment.surfaceView;
                if (surfaceView5 != null) {
                    PermissionFragment.Companion.captureVideoFrame(this.fragment, surfaceView5, surfaceView5.getHolder().getSurface(), this.fragment.getViewModel().getSanitizedFepuName());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                    throw null;
                }
        }
    }
}
