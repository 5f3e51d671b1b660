/*
 * Immutable pairing of an audio byte payload with a long time. The array reference is stored as
 * given, not copied, so later writes to it show through getData.
 */
package com.lanvira.android.encoder.model;

import kotlin.jvm.internal.Intrinsics;

public final class AudioTimePacket {
    private final byte[] data;
    private final long time;
    
    public AudioTimePacket(byte[] data, long time) {
        Intrinsics.checkNotNullParameter(data,  "data");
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
