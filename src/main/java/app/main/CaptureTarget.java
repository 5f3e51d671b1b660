/*
 * Two constants, ScreenShare and BackgroundService, with no fields or behaviour.
 */
package app.main;

public enum CaptureTarget {
	ScreenShare,
	BackgroundService
}
