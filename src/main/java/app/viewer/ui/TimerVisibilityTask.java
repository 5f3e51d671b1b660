/*
 * Shows or hides the PTZ timer controls on the viewer fragment, depending on the flag fixed at
 * construction. Both paths touch the same views in the same order. They differ only in visibility
 * (0 VISIBLE or 8 GONE), in the timer icon drawable, and in the value written to fragment.flag,
 * which ends equal to the constructor's flag. The fragment's binding must be set when run()
 * executes, or checkNotNull throws.
 */
package app.viewer.ui;

import android.view.View;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import app.ui.binding.ViewerBinding;
import kotlin.jvm.internal.Intrinsics;

public final class TimerVisibilityTask implements Runnable {
    public final boolean visible;
    public final VideoViewerFragment fragment;

    public TimerVisibilityTask(boolean visible, VideoViewerFragment videoViewerFragment) {
        this.visible = visible;
        this.fragment = videoViewerFragment;
    }

    @Override
    public final void run() {
        View view;
        int initialState = VideoViewerFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // pendingAutoPlay picks the single view that is toggled: statusPtz when set,
        // timerManualView otherwise. The other view keeps its current visibility.
        if (this.visible) {
            if (this.fragment.pendingAutoPlay) {
                ViewerBinding viewerBinding = this.fragment.binding;
                Intrinsics.checkNotNull(viewerBinding);
                view = viewerBinding.statusPtz;
            } else {
                ViewerBinding viewerBinding2 = this.fragment.binding;
                Intrinsics.checkNotNull(viewerBinding2);
                view = viewerBinding2.timerManualView;
            }
            view.setVisibility(0);
            ViewerBinding viewerBinding3 = this.fragment.binding;
            Intrinsics.checkNotNull(viewerBinding3);
            // Both timer icons get the same drawable, so they stay in step.
            viewerBinding3.ivPtztimer.setImageResource(R.drawable.ic_ptz_timer_enabled);
            ViewerBinding viewerBinding4 = this.fragment.binding;
            Intrinsics.checkNotNull(viewerBinding4);
            viewerBinding4.ivPtztimerHor.setImageResource(R.drawable.ic_ptz_timer_enabled);
            ViewerBinding viewerBinding5 = this.fragment.binding;
            Intrinsics.checkNotNull(viewerBinding5);
            viewerBinding5.zoomIn.setVisibility(0);
            ViewerBinding viewerBinding6 = this.fragment.binding;
            Intrinsics.checkNotNull(viewerBinding6);
            viewerBinding6.zoomOut.setVisibility(0);
            // flag is written last, after every view change, so it records the state just applied.
            this.fragment.flag = true;
            return;
        }
        if (this.fragment.pendingAutoPlay) {
            ViewerBinding viewerBinding7 = this.fragment.binding;
            Intrinsics.checkNotNull(viewerBinding7);
            view = viewerBinding7.statusPtz;
        } else {
            ViewerBinding viewerBinding8 = this.fragment.binding;
            Intrinsics.checkNotNull(viewerBinding8);
            view = viewerBinding8.timerManualView;
        }
        // The hide path mirrors the show path with GONE and the disabled icon, and it clears flag.
        view.setVisibility(8);
        ViewerBinding viewerBinding9 = this.fragment.binding;
        Intrinsics.checkNotNull(viewerBinding9);
        viewerBinding9.ivPtztimer.setImageResource(R.drawable.ic_ptz_timer_disabled);
        ViewerBinding viewerBinding10 = this.fragment.binding;
        Intrinsics.checkNotNull(viewerBinding10);
        viewerBinding10.ivPtztimerHor.setImageResource(R.drawable.ic_ptz_timer_disabled);
        ViewerBinding viewerBinding11 = this.fragment.binding;
        Intrinsics.checkNotNull(viewerBinding11);
        viewerBinding11.zoomIn.setVisibility(8);
        ViewerBinding viewerBinding12 = this.fragment.binding;
        Intrinsics.checkNotNull(viewerBinding12);
        viewerBinding12.zoomOut.setVisibility(8);
        this.fragment.flag = false;
    }
}
