package playback;

import android.media.AudioTrack;

import com.theeasiestway.opus.Opus;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.fps.FpsCounter;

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
    public boolean initialized;
    public boolean paused;
    public boolean stopped;
    // True while the queues are being cleared for a new player; packets are refused meanwhile
    public boolean resetting;
    // Android Opus decoder session
    public Opus opus;
    /**
     * One scratch buffer reused by every decode call.
     */
    public final androidx.customview.widget.a_2 decodeBuffer = new androidx.customview.widget.a_2(2048);

    // Queue limits (packets / PCM chunks) before a queue is emptied
    public int maxPacketQueue = 60;
    public int maxPcmQueue = 120;
    // Frame rate of the stream the limits were computed from
    public int frameRate;

    // Timing / metrics
    public final FpsCounter clock = new FpsCounter();
    public final int bufferDelay;
    public int playState;

    // Decoder sample rate and channel count
    public androidx.customview.widget.a_2 sampleRate = new androidx.customview.widget.a_2(48000);
    public app.stats.FpsCounter channels = new app.stats.FpsCounter();

    // Simple stats
    public long startTime = System.currentTimeMillis();

    public boolean started;

    public AudioPlaybackState() {
        // Fixed at 1500 ms; only the constructor sets it.
        bufferDelay = 1500;
    }

    // === Teardown ===
    // Releases the Opus decoder and the AudioTrack and clears both queues.
    public void release() {
        try {
            // Set first so both loops see their exit condition before the queues are cleared. The
            // lock waits for a decode that is running.
            synchronized (this) {
                stopped = true;
                initialized = false;
                opus.decoderRelease();
            }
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
