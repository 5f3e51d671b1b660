/*
 * Mutable pair of an EnumConnectionStatus and an int time. Both the constructor and setStatus
 * throw on a null status, so getStatus never returns null. time accepts any int, including zero or
 * negatives.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionStatus {
    private EnumConnectionStatus status;
    private int time;

    public ConnectionStatus(EnumConnectionStatus status, int time) {
        Intrinsics.checkNotNullParameter(status,  "status");
        this.status = status;
        this.time = time;
    }

    public final EnumConnectionStatus getStatus() {
        return this.status;
    }

    public final int getTime() {
        return this.time;
    }

    public final void setStatus(EnumConnectionStatus enumConnectionStatus) {
        Intrinsics.checkNotNullParameter(enumConnectionStatus,  "<set-?>");
        this.status = enumConnectionStatus;
    }

    public final void setTime(int time) {
        this.time = time;
    }
}
