/*
 * Stand-in for UVCCamera's com.serenegiant.usb.IFrameCallback (libuvccamera, not served by the
 * registry): the frame callback a UVCCamera delivers its preview frames to.
 */
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    /**
     * One preview frame in the pixel format given to setFrameCallback, from position to limit.
     */
    void onFrame(ByteBuffer frame);
}
