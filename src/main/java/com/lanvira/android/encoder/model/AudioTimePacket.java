package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;

public final class AudioTimePacket {
    private final byte[] data;
    private final long time;
    
    /**
     * The array is kept as passed, not copied, so later writes by the caller show through.
     */
    public AudioTimePacket(byte[] data, long time) {
        a_2.t(data,  "data");
        this.data = data;
        this.time = time;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final long getTime() {
        return this.time;
    }
}
