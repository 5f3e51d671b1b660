package app.encoder;

/**
 * Receives what a VideoEncoder produces. The live stream's listener (VideoEncoder.listener) takes
 * the first group, the archive's (VideoEncoder.videoEncoderListener) the second; each implements
 * the group it needs. Frames and parameter sets come as NAL units with a 4-byte big-endian length
 * in front of each.
 */
public interface EncoderListener {

    /**
     * An encoded frame; frameTime is the presentation time the raw frame was queued with.
     */
    default void onFrameEncoded(byte[] data, boolean keyFrameReceived, long frameTime) {
    }

    /**
     * An encoder problem; "no cbr" when constant bitrate was asked for and the codec refused it.
     */
    default void onErrorMessage(String errorMessage) {
    }

    default void onSpsReceived(byte[] spsData) {
    }

    default void onPpsReceived(byte[] ppsData) {
    }

    default void onKeyFrameReceived(byte[] data) {
    }

    /**
     * An encoded frame for the archive; timeUs is the presentation time the raw frame was queued
     * with.
     */
    default void writeFrame(byte[] bytes, boolean isReferenceFrame, long timeUs) {
    }

    default void onFolder(String folder) {
    }

    default void setSps(byte[] sps) {
    }

    default void setPps(byte[] pps) {
    }

    /**
     * The codec configuration as the codec gave it (start codes, SPS and PPS together).
     */
    default void onExtra(byte[] extra) {
    }
}
