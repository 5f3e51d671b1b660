package app.background;

import org.joda.time.DateTime;

import app.camera.RtspCameraView;
import app.encoder.ui.EncoderViewModel;
import app.media2.StreamSocket;
import app.viewer.ui.ViewerViewModel;

/**
 * The app's periodic 5 s timer tasks; kind picks the owner and the job. 2: watchdog of an RTSP
 * source, 3: the encoder's reconnect check, 4: the viewer's ping.
 */
public final class DelayedTask extends java.util.TimerTask {
    public final int kind;
    public final Object owner;

    public DelayedTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // No frame for longer than a period: the stream player is built again.
                final RtspCameraView camera = (RtspCameraView) owner;
                if (new DateTime().getMillis() - camera.getLastFrameTime() > 5000L && camera.activity != null) {
                    camera.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            camera.detach();
                            camera.attach();
                        }
                    });
                }
                return;
            }
            case 3: {
                // While the stream socket is down, and neither a connect nor a restart is running,
                // the connection is started again.
                EncoderViewModel viewModel = (EncoderViewModel) owner;
                StreamSocket socket = viewModel.getEncoderManager().socket;
                if ((socket == null || !socket.isConnected() && !socket.connecting) && !viewModel.restarting) {
                    viewModel.restartConnectionFromTimer();
                }
                return;
            }
            default: {
                // The next ping carries the sequence after the last one the server echoed.
                ViewerViewModel viewModel = (ViewerViewModel) owner;
                viewModel.session.sendPing((short) (viewModel.pongSequence + 1));
            }
        }
    }
}
