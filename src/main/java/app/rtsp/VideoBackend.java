/*
 * Enumerates the selectable video backends, each pairing a stream source with a decoding path.
 */
package app.rtsp;

public enum VideoBackend
{
    ANDROID_VIDEOVIEW,
    FFMPEG_FFPLAY,

    FFMPEG_NALS_THEN_SW_DECODER,
    FFMPEG_NALS_THEN_HW_DECODER,
    LIVE555_NALS_THEN_SW_DECODER,
    LIVE555_NALS_THEN_HW_DECODER,

    NALS_THEN_HW_DECODER
}
