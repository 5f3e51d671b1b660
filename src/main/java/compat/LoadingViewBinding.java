package compat;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

/**
 * The loading overlay (layout_loading, included as view_loading): overlay is its root FrameLayout,
 * progressBar the spinner and button the cancel button.
 */
public final class LoadingViewBinding {
    public final FrameLayout overlay;
    public final ProgressBar progressBar;
    public final Button button;

    public LoadingViewBinding(FrameLayout overlay, Button button, ProgressBar progressBar) {
        this.overlay = overlay;
        this.button = button;
        this.progressBar = progressBar;
    }

    /**
     * Looks up the cancel button, then the spinner; the first missing one is named in the
     * exception. The root must be a FrameLayout.
     */
    public static LoadingViewBinding bind(View view) {
        int i = R.id.cancelLoadingButton;
        Button button = (Button) a_2.M(R.id.cancelLoadingButton, view);
        if (button != null) {
            i = R.id.loading;
            ProgressBar progressBar = (ProgressBar) a_2.M(R.id.loading, view);
            if (progressBar != null) {
                return new LoadingViewBinding((FrameLayout) view, button, progressBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final FrameLayout getRoot() {
        return this.overlay;
    }
}
