/*
 * Tags what an EncodedPacket carries. UNKNOWN is the default, and END_OF_QUEUE is a marker that
 * restartEncoder sends.
 */
package app.archive;

public enum PacketType {
    UNKNOWN,
    YUV_VIDEO_NV21,
    YUV_VIDEO_NV12,
    YUV_VIDEO_I420,
    YUV_VIDEO_YV12,
    YUV_VIDEO_YUYV,
    RGB,
    RGBA,
    H264_NAL,
    H264_NAL_I_FRAME,
    H264_SPS,
    H264_PPS,
    AUDIO_44K,
    AMR_AUDIO,
    END_OF_QUEUE
}
