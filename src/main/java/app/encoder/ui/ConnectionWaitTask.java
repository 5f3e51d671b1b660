/*
 * Starts streaming through the view model's encoder manager. In mode 0 it first waits for the
 * manager's SPS and PPS bytes: while either is null it sleeps 250 ms and restarts the video
 * recorder's encoder, up to four times. It then starts streaming whether or not both arrived. Any
 * other mode starts streaming at once. Checked exceptions, such as InterruptedException from the
 * sleep, leave unchanged through sneakyThrow.
 */
package app.encoder.ui;

import app.archive.HardwareStreamEncoder;
import app.media2.StreamController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Restarts the video recorder until the encoder manager has both inputs, then starts the manager.
 */
public final class ConnectionWaitTask extends Lambda implements Function0 {
    public final EncoderViewModel owner;
    public final int mode;

    public ConnectionWaitTask(EncoderViewModel owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Both modes run `invoke_2` and return Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        Object switchValue = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                this.invoke_2();
                return switchValue;
            default:
                this.invoke_2();
                return switchValue;
        }
    }

    public final void invoke_2() {
        try {
            switch (this.mode) {
                case 0: {
                    int attempts = 1;
                    EncoderViewModel owner = this.owner;
                    // attempts starts at 1 and the loop stops at 5, so there are at most four
                    // restarts and about one second of sleep. For example, if both byte arrays are
                    // set after the second restart, the check with attempts at 3 ends the loop.
                    while ((owner.getEncoderManager().spsBytes == null || owner.getEncoderManager().ppsBytes == null) && attempts < 5) {
                        Thread.sleep(250L);
                        HardwareStreamEncoder recorder = owner.videoRecorder;
                        // videoRecorder must be set before mode 0 runs; if it is null, this throws
                        // NullPointerException.
                        Intrinsics.checkNotNull(recorder);
                        recorder.restartEncoder();
                        ++attempts;
                    }
                    StreamController.startStreaming(owner.getEncoderManager());
                    return;
                }
                default:
                    StreamController.startStreaming(this.owner.getEncoderManager());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lets a checked Throwable leave invoke_2 without a throws clause. The RuntimeException return
     * type only lets callers write throw; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
