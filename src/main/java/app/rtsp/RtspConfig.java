/*
 * Holds the settings that RtspThread passes to FFmpegLibrary.connectToStream.
 */
package app.rtsp;

import uk.org.lanvira.rtsplib.FFmpegLibrary;

public final class RtspConfig {

    public FFmpegLibrary library;

    public String url;
    public Boolean forceTcp        = false;
    public Boolean audioEnabled    = false;
    public Boolean lowLatency      = false;
    public int port, timeoutMs;
}
