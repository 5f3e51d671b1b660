package app.audio;

import android.media.AudioRecord;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The microphone read loop, run as a coroutine on the default dispatcher. Each pass reads 20 ms of
 * 16-bit mono PCM (960 samples at 48 kHz, the frame Opus takes); with live audio on, the Opus
 * packet goes to the capture's callback with the wall-clock time in microseconds, the clock the
 * video frames are queued with; while the capture runs for a recording, the PCM also goes to the
 * AAC encoder. Ends when the capture is stopped.
 */
public final class AudioCaptureLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AudioCapture capture;

    public AudioCaptureLoop(AudioCapture capture, Continuation completion) {
        super(2, completion);
        this.capture = capture;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AudioCaptureLoop(this.capture, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AudioCaptureLoop) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AudioCapture capture = this.capture;
        AudioRecord record = capture.audioRecord;
        androidx.customview.widget.a_2 frameSize = new androidx.customview.widget.a_2(record.getSampleRate() / 50);
        byte[] pcm = new byte[frameSize.a * 2];
        while (!capture.stopped) {
            // Blocks until the frame is full; a short or failed read comes only when stopping.
            int read = record.read(pcm, 0, pcm.length);
            if (read < 0) {
                break;
            }
            if (read < pcm.length) {
                continue;
            }
            long timeUs = System.currentTimeMillis() * 1000L;
            if (capture.streamController.settings.getLiveAudio()) {
                byte[] packet = capture.opusEncoder.encode(pcm, frameSize);
                if (packet != null) {
                    capture.callback.receivedAudioFrame(packet, timeUs);
                }
            }
            if (capture.running) {
                capture.encoder.queue.offer(pcm.clone());
            }
        }
        return Unit.INSTANCE;
    }
}
