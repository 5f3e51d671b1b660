package app.util;

/**
 * An audio mode as the settings name it, e.g. "64kbps mono 48000 Hz": bitrate in kbit/s, channel
 * mode and sample rate, as text.
 */
public final class AudioParams {
    public final String bitrate;
    public final String channelMode;
    public final String sampleRate;

    public AudioParams(String bitrate, String channelMode, String sampleRate) {
        this.bitrate = bitrate;
        this.channelMode = channelMode;
        this.sampleRate = sampleRate;
    }
}
