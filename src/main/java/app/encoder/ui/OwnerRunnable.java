/*
 * Runnable that calls back into an EncoderViewModel. Action 1 calls restartConnection, while
 * action 0 and any other value both call setRecordingState with true. Its only state is the view
 * model and the action fixed at construction.
 */
package app.encoder.ui;

import kotlin.jvm.internal.Intrinsics;

public final class OwnerRunnable implements Runnable {
    public final EncoderViewModel owner;

    public final int action;

    public OwnerRunnable(EncoderViewModel owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                EncoderViewModel owner = this.owner;
                // A null owner throws NullPointerException here, before the view model is called.
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.setRecordingState(true);
                return;
            }
            case 1: {
                EncoderViewModel owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.restartConnection();
                return;
            }
            default: {
                EncoderViewModel owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.setRecordingState(true);
            }
        }
    }
}
