package app.media2;

/**
 * List of frame types
 */
public enum FrameType {

	/**
	 * Ordinals follow declaration order, with IFRAME at 0. Reordering changes every ordinal()
	 * value.
	 */
	IFRAME, PFRAME, AUDIO, GPS, GPSNONE, GPSBINARY, GPSDELTA;

} // FrameType
