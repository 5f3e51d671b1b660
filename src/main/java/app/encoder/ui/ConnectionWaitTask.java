package app.encoder.ui;

import com.serenegiant.utils.a_2;

import app.archive.HardwareStreamEncoder;
import app.callback.Function0Callback;
import app.reflect.LambdaBase;
import app.unit.AppUnit;

/**
 * Restarts the video recorder until the encoder manager has both inputs, then starts the manager.
 */
public final class ConnectionWaitTask extends LambdaBase implements Function0Callback {
    public final EncoderViewModel owner;
    public final int mode;

    public ConnectionWaitTask(EncoderViewModel owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Both modes run `invoke_2` and return AppUnit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        Object switchValue = AppUnit.INSTANCE;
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
                    // `attempts` starts at 1 and the loop stops at 5, so there are at most 4
                    // restarts, each 250 ms apart: about 1 s of waiting.
                    int attempts = 1;
                    EncoderViewModel owner = this.owner;
                    while ((owner.getEncoderManager().firstInput == null || owner.getEncoderManager().secondInput == null) && attempts < 5) {
                        Thread.sleep(250L);
                        HardwareStreamEncoder recorder = owner.videoRecorder;
                        a_2.p(recorder);
                        recorder.restartEncoder();
                        ++attempts;
                    }
                    // `start` runs whether or not both inputs arrived within the attempts.
                    owner.getEncoderManager().start();
                    return;
                }
                default:
                    this.owner.getEncoderManager().start();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
