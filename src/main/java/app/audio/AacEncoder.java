package app.audio;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The AAC side of a recording's audio. StreamController.startAacEncoder gives it a new codec, muxer
 * and output file for every recording file; the capture loop puts the PCM into queue while the
 * capture is running; SocketTask kind 3 encodes it until stopRequested and then has the audio
 * merged into the closed video file, at once when restart is set (the next file is being written
 * already), otherwise once the recorder has stopped.
 */
public final class AacEncoder {
    public final AudioCapture capture;
    /**
     * 16-bit mono PCM chunks, as read from the microphone.
     */
    public final LinkedBlockingQueue<byte[]> queue;
    public MediaCodec encoder;
    public MediaMuxer muxer;
    public String outputPath;
    /**
     * The muxer's audio track, -1 until the codec's output format is known.
     */
    public int trackIndex;
    public boolean muxerStarted;
    public volatile boolean stopRequested;
    public boolean restart;

    public AacEncoder(AudioCapture capture) {
        this.capture = capture;
        this.queue = new LinkedBlockingQueue<>();
        this.outputPath = "";
        this.trackIndex = -1;
    }
}
