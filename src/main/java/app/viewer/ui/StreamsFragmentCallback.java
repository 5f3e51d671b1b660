package app.viewer.ui;

import androidx.annotation.NonNull;

import com.lanvira.android.viewer.view.ViewerAllStreamsFragment;

import kotlin.jvm.internal.Lambda;

/**
 * Callback bound to a ViewerAllStreamsFragment.
 */
public final class StreamsFragmentCallback extends Lambda {

    @NonNull public final ViewerAllStreamsFragment fragment;

    /**
     * @param fragment fragment the callback works on
     */
    public StreamsFragmentCallback(@NonNull final ViewerAllStreamsFragment fragment) {
        // The 4 goes to Lambda. This class declares no method of its own and only holds the
        // fragment.
        super(4);
        this.fragment = fragment;
    }
}
