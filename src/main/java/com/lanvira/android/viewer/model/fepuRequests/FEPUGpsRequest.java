package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Starts (GPS_REQUEST) or stops (GPS_REQUEST_STOP) the GPS positions of FEPUs; -1 ids mean every
 * FEPU and stream. A null interval is left out of the JSON.
 */
public final class FEPUGpsRequest {
    private int fepuid;
    private int streamid;
    private Integer interval;

    public FEPUGpsRequest(int fepuid, int streamid, Integer interval) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.interval = interval;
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
