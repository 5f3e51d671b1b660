package app.rtsp;

/**
 * Layout tag passed with each frame to FrameListener.onFrame.
 */
public enum ColorFormat {

	NV21,	// Semi-planar V U
	NV12,	// Semi-planar U V
	I420, 	// Planar format Y, U, V
	YV12, 	// Planar format Y, (V / Cr), (U / Cb)

	QCOM_S4, // OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka
	QCOM_S5 // OMX_QCOM_COLOR_FormatYVU420SemiPlanarInterlace
}
