/*
 * Mutable holder of a byte payload and a long timestamp, created with no arguments and filled
 * through setters.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class OutputMessage {

    /**
     * timestamp reads 0 until setTimestamp is called.
     */
    private long timestamp;
    public byte[] data;

    /**
     * data starts null and must be set before it is read. Reading it earlier throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    public final byte[] getData() {
        byte[] data = this.data;
        if (data != null) {
            return data;
        }
        Intrinsics.throwUninitializedPropertyAccessException("data");
        throw null;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setData(byte[] data) {
        Intrinsics.checkNotNullParameter(data,  "<set-?>");
        this.data = data;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
