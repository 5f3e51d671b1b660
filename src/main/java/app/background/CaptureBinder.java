package app.background;

import android.os.Binder;

import com.lanvira.android.encoder.service.ScreenCaptureService;

/**
 * Binder of the screen-capture service: starts and stops the screen stream.
 */
public final class CaptureBinder extends Binder {
    public final ScreenCaptureService service;

    public CaptureBinder(ScreenCaptureService service) {
        this.service = service;
    }

    public final void startCapture() {
        service.startScreenCapture();
    }

    public final void stopCapture() {
        service.stopScreenCapture();
    }
}
