package app.audio;

import android.media.AudioRecord;

import com.lanvira.android.combined.model.UICommunicationInterface;
import com.theeasiestway.opus.Opus;

import app.media2.StreamController;

/**
 * Microphone capture of the encoder. StreamController.startAudioCapture sets up the AudioRecord and
 * the Opus encoder; AudioCaptureLoop reads the microphone, hands Opus packets to callback for the
 * live stream and, while running, PCM to the AAC encoder of the recording file being written.
 */
public final class AudioCapture {
    public final UICommunicationInterface callback;
    public final StreamController streamController;
    public final AacEncoder encoder;
    public AudioRecord audioRecord;
    public int minBufferSize;
    public Opus opusEncoder;
    /**
     * The Opus application the encoder is made for: general audio (OPUS_APPLICATION_AUDIO, 2049).
     */
    public final androidx.customview.widget.a_2 owner;
    /**
     * True while the AAC encoder of a recording file takes the PCM.
     */
    public volatile boolean running;
    /**
     * Set by stop(); ends the capture loop.
     */
    public volatile boolean stopped;

    public AudioCapture(UICommunicationInterface callback, StreamController streamController) {
        this.callback = callback;
        this.streamController = streamController;
        this.encoder = new AacEncoder(this);
        this.owner = new androidx.customview.widget.a_2(2049);
    }

    /**
     * Ends the capture: the loop, the AAC encoder of a recording in progress, the microphone and
     * the Opus encoder.
     */
    public final void stop() {
        this.stopped = true;
        if (this.running) {
            this.running = false;
            this.encoder.stopRequested = true;
        }
        AudioRecord record = this.audioRecord;
        if (record != null) {
            try {
                record.stop();
            } catch (Exception e) {
                e.toString();
            }
            record.release();
        }
        Opus opus = this.opusEncoder;
        if (opus != null) {
            opus.encoderRelease();
        }
    }
}
