/*
 * Mutable pair of a boolean status and a String fepuid, with status first in the constructor.
 * fepuid is null-checked in both the constructor and setFepuid, so getFepuid never returns null.
 */
package com.lanvira.android.encoder.model;

import kotlin.jvm.internal.Intrinsics;

public final class FepuLoginResponse {

    private String fepuid;
    private boolean status;

    public FepuLoginResponse(boolean status, String fepuid) {
        Intrinsics.checkNotNullParameter(fepuid, "fepuid");
        this.status = status;
        this.fepuid = fepuid;
    }

    public final String getFepuid() {
        return this.fepuid;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setFepuid(String fepuid) {
        Intrinsics.checkNotNullParameter(fepuid,  "<set-?>");
        this.fepuid = fepuid;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
