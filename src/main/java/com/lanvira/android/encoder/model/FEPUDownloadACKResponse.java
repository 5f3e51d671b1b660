/*
 * Mutable record of four ints (fepuid, streamid, downloadid, totalsize) and a String clientid.
 * clientid is null-checked in both the constructor and its setter, so getClientid never returns
 * null. The int fields accept any value, zero or negative included.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class FEPUDownloadACKResponse {

    private int fepuid;
    private int streamid;
    private int downloadid;
    private int totalsize;
    private String clientid;

    /**
     * The null check runs before any field is set, so a null clientid throws and no partly filled
     * object escapes. Arguments are stored with no range checks.
     */
    public FEPUDownloadACKResponse(int fepuid, int streamid, int downloadid, int totalsize, String clientid) {
        Intrinsics.checkNotNullParameter(clientid,  "clientid");
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.downloadid = downloadid;
        this.totalsize = totalsize;
        this.clientid = clientid;
    }

    public final String getClientid() {
        return this.clientid;
    }

    public final int getDownloadid() {
        return this.downloadid;
    }

    public final int getFepuid() {
        return this.fepuid;
    }

    public final int getStreamid() {
        return this.streamid;
    }

    public final int getTotalsize() {
        return this.totalsize;
    }

    public final void setClientid(String clientid) {
        Intrinsics.checkNotNullParameter(clientid,  "<set-?>");
        this.clientid = clientid;
    }

    public final void setDownloadid(int downloadid) {
        this.downloadid = downloadid;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }
}
