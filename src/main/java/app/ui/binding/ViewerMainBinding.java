package app.ui.binding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import compat.LoadingViewBinding;

/**
 * Views of the viewer home screen (fragment_viewer_main), built by ViewerMainFragment: the
 * toolbar, the frame that holds the all-streams list and the loading overlay.
 */
public final class ViewerMainBinding {
    public final ConstraintLayout root;
    /**
     * The root again; the fragment passes it twice.
     */
    public final ConstraintLayout mainLayout;
    public final FrameLayout streamFrame;
    /**
     * toolbar_main.
     */
    public final SettingsBinding toolbar;
    /**
     * view_loading: the loading overlay.
     */
    public final LoadingViewBinding loadingLayout;

    public ViewerMainBinding(ConstraintLayout root, ConstraintLayout mainLayout, FrameLayout streamFrame,
                             SettingsBinding toolbar, LoadingViewBinding loading) {
        this.root = root;
        this.mainLayout = mainLayout;
        this.streamFrame = streamFrame;
        this.toolbar = toolbar;
        this.loadingLayout = loading;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
