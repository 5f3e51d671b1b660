/*
 * A timer task that, when it fires, calls cancelPtzTimer on the view model with the flag fixed at
 * construction.
 */
package app.viewer.ui;

import java.util.TimerTask;

public final class NotifyTimerTask extends TimerTask {
    public final ViewerViewModel owner;

    public final boolean flag;

    public NotifyTimerTask(ViewerViewModel owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.owner.cancelPtzTimer(flag);
    }
}
