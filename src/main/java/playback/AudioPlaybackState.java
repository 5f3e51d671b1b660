package playback;

import android.media.AudioTrack;

import com.theeasiestway.opus.Opus;

import java.util.concurrent.ConcurrentLinkedQueue;

import metrics.FpsCounter;

/**
 * State shared by the decode and playback loops: packets flow from packetQueue through Opus into
 * pcmQueue, then to the AudioTrack.
 */
public final class AudioPlaybackState {
    // Incoming Opus packets (compressed)
    public final ConcurrentLinkedQueue packetQueue = new ConcurrentLinkedQueue<Object>();
    // Decoded PCM chunks consumed on the playback side
    public final ConcurrentLinkedQueue pcmQueue = new ConcurrentLinkedQueue<Object>();

    // Output device for decoded PCM
    public AudioTrack audioTrack;
    public boolean playing;
    public boolean paused;
    public boolean released;
    // Android Opus decoder session
    public Opus opusDecoder;
    /**
     * One scratch buffer reused by every decode call.
     */
    public final androidx.customview.widget.a_2 decodeBuffer = new androidx.customview.widget.a_2(2048);

    // Streaming buffer window (min/max)
    public int minBufferMs = 60;
    public int maxBufferMs = 120;

    // Timing / metrics
    public final FpsCounter clock = new FpsCounter();
    public final int delayMs;
    public int playState;

    // Base sample buffer
    public androidx.customview.widget.a_2 sampleBuffer = new androidx.customview.widget.a_2(48000);

    // Simple stats
    public long startTime = System.currentTimeMillis();

    public boolean started;

    public AudioPlaybackState() {
        // Fixed at 1500 ms; only the constructor sets it.
        delayMs = 1500;
    }

    // === Teardown ===
    // Releases the Opus decoder and the AudioTrack and clears both queues.
    public void release() {
        try {
            // Set first so both loops see their exit condition before the queues are cleared.
            released = true;
            playing = false;
            opusDecoder.decoderRelease();
            packetQueue.clear();
            pcmQueue.clear();
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    if (audioTrack != null) {
                        audioTrack.release();
                    }
                } catch (Exception e) {
                    e.toString();
                }
                // Cleared even if stop or release threw, so nothing uses the track afterwards.
                audioTrack = null;
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
