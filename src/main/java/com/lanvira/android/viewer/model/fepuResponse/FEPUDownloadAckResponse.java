/*
 * A mutable holder for five values: a client id string, a download id, a 64-bit total size, and
 * the integer fepuid and stream id, each read and written through its own getter and setter.
 */
package com.lanvira.android.viewer.model.fepuResponse;

import kotlin.jvm.internal.Intrinsics;

public final class FEPUDownloadAckResponse {

    /**
     * Starts as an empty string, so the getter never returns null on a new object. The setter
     * below rejects null with an exception, which keeps that true.
     */
    private String clientid = "";

    private int downloadid;
    private long totalsize;
    private int fepuid;
    private int streamid;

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

    public final long getTotalsize() {
        return this.totalsize;
    }

    public final void setClientid(String clientid) {
        Intrinsics.checkNotNullParameter(clientid, "<set-?>");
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

    public final void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }
}
