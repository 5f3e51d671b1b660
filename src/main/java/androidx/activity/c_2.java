package androidx.activity;

import app.viewer.ui.ViewerViewModel;

/**
 * Runnable lambda group; kind picks the job. 8: ViewerViewModel's resubscribeTask, posted 3 s
 * after a subscribe request, asks for the current stream again while no subscribe ACK has come.
 */
public final class c_2 implements Runnable {
    public final int kind;
    public final Object owner;

    public c_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                ViewerViewModel viewModel = (ViewerViewModel) owner;
                // subscribeStream posts this task again, so requests repeat every 3 s until the
                // ACK sets subscribed or unsubscribeStream removes the pending task.
                if (!viewModel.subscribed) {
                    viewModel.subscribeStream();
                }
                return;
            }
        }
    }
}
