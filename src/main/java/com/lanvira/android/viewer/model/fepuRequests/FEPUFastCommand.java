/*
 * Holds one speed change for one camera of a stream; every field has a getter and a setter, so one
 * instance can carry successive changes.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Rewind or fast-forward of recorded playback (STREAM_REWIND). speed is the speed code: -32 to -1
 * rewinds, 2 to 32 plays forward faster.
 */
public final class FEPUFastCommand {
    private int fepuid;
    private int streamid;
    private int cameranumber;
    /**
     * The constructor and setSpeed store any int unchecked, so keeping within -32 to -1 or 2 to 32
     * is up to the caller; 0 and 1 lie in neither range.
     */
    private int speed;

    public FEPUFastCommand(int fepuid, int streamid, int cameranumber, int speed) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.cameranumber = cameranumber;
        this.speed = speed;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getCameranumber() {
        return cameranumber;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setCameranumber(int cameranumber) {
        this.cameranumber = cameranumber;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }
}
