/*
 * Stand-in for UVCCamera's com.serenegiant.usb.Size (libuvccamera, not served by the registry): a
 * preview size a camera offers for one frame type.
 */
package com.serenegiant.usb;

public final class Size {
    /**
     * UVCCamera.FRAME_FORMAT_YUYV or FRAME_FORMAT_MJPEG.
     */
    public final int type;
    public final int width;
    public final int height;

    public Size(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
