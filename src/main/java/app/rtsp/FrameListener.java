package app.rtsp;

/**
 * Receives the decoded frames of an RTSP stream.
 */
public interface FrameListener {
    /**
     * One frame of width x height pixels in the given layout.
     */
    void onFrame(byte[] data, int width, int height, ColorFormat format);
}
