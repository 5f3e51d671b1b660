package app.stats;

/**
 * The channel layout handed to the Opus codec (encoder and decoder). The app captures with
 * CHANNEL_IN_MONO and plays with CHANNEL_OUT_MONO, so the one layout is mono.
 */
public final class FpsCounter {
    /**
     * Number of audio channels: one, mono.
     */
    public static final int CHANNELS = 1;
}
