/*
 * Wraps a kind chosen at construction in a Runnable. Running it only reads a value and discards
 * it, so it has no visible effect for any kind.
 */
package app.viewer.ui;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import kotlin.Unit;

public final class PlaceholderRunnable implements Runnable {

    /**
     * Any value other than 0 takes the default branch. Neither branch changes state.
     */
    public final int kind;

    // Only reads static state; does no other work.
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = VideoViewerFragment.INITIAL_STATE;
                break;
            default:
                Unit state = Unit.INSTANCE;
                break;
        }
    }

    public PlaceholderRunnable(int initialState) {
        this.kind = initialState;
    }
}
