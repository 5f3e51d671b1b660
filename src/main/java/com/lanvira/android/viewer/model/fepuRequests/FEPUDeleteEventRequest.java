/*
 * Holds the three values of one delete request; every field has a getter and a setter, so one
 * instance can be pointed at another stream or time.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Deletes the events of a FEPU stream at one time (EVENT_DELETE). time is in epoch seconds.
 */
public final class FEPUDeleteEventRequest {
    private int fepuid;
    private int streamid;
    /**
     * A long, so a seconds count above 2147483647 still fits.
     */
    private long time;

    public FEPUDeleteEventRequest(int fepuid, int streamid, long time) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.time = time;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final long getTime() {
        return time;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setTime(long time) {
        this.time = time;
    }
}
