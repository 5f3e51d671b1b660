/*
 * Carries one movement step for a stream's PTZ camera; each of the five fields has a getter and a
 * setter, and none is checked, so the ranges are for the caller to keep.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Moves the PTZ camera of a stream (PTZ_START): pan and tilt from -100 to 100, zoom 50 in, -50 out;
 * all 0 stops the movement.
 */
public final class PTZCommandMessage {
    private int fepuid;
    private int streamid;
    private int pan;
    private int tilt;
    /**
     * With pan 40, tilt 0 and zoom 0 only the pan axis moves; sending 0, 0, 0 afterwards halts the
     * camera.
     */
    private int zoom;

    public PTZCommandMessage(int fepuid, int streamid, int pan, int tilt, int zoom) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.pan = pan;
        this.tilt = tilt;
        this.zoom = zoom;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getPan() {
        return pan;
    }

    public final int getTilt() {
        return tilt;
    }

    public final int getZoom() {
        return zoom;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setPan(int pan) {
        this.pan = pan;
    }

    public final void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public final void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
