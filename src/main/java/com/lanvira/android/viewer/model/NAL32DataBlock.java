/*
 * Immutable bundle of a byte array, a timestamp and a render flag. The array is stored and
 * returned by reference, so writes to it show through.
 */
package com.lanvira.android.viewer.model;

public final class NAL32DataBlock {
    private final byte[] nal_data32;
    private final long timeStamp;
    private final boolean render_frame;

    public NAL32DataBlock(byte[] nal_data32, long timeStamp, boolean render_frame) {
        this.nal_data32 = nal_data32;
        this.timeStamp = timeStamp;
        this.render_frame = render_frame;
    }

    public final byte[] getNal_data32() {
        return nal_data32;
    }

    public final boolean getRender_frame() {
        return render_frame;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }
}
