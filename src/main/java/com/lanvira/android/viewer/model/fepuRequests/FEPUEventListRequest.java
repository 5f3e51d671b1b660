package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Asks for the events of a FEPU stream between starttime and endtime, both in epoch seconds
 * (EVENT_LIST).
 */
public final class FEPUEventListRequest {
    private int fepuid;
    private int streamid;
    private long starttime;
    private long endtime;

    public FEPUEventListRequest(int fepuid, int streamid, long starttime, long endtime) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }
}
