/*
 * One request object serves all three commands, so the command itself is not stored here and has
 * to travel with it separately; every field has a getter and a setter.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Playback control without arguments (STREAM_LIVE, STREAM_PAUSE, STREAM_PLAY) for one camera of a
 * stream.
 */
public final class FEPURecordingRequest {
    private int fepuid;
    private int streamid;
    /**
     * Picks the camera within the stream, as cameranumber does in FEPUFastCommand.
     */
    private int cameranumber;

    public FEPURecordingRequest(int fepuid, int streamid, int cameranumber) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.cameranumber = cameranumber;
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

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setCameranumber(int cameranumber) {
        this.cameranumber = cameranumber;
    }
}
