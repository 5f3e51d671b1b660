/*
 * Names one event by its FEPU, stream and event id; all three have a getter and a setter.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Plays back the recording of one event on a stream (EVENT_PLAYBACK).
 */
public final class FEPUPlaybackEventRequest {
    private int fepuid;
    private int streamid;
    /**
     * Identifies the event within the stream; it is an int like the ids above, so the constructor
     * order fepuid, streamid, eventid must be kept when calling it.
     */
    private int eventid;

    public FEPUPlaybackEventRequest(int fepuid, int streamid, int eventid) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.eventid = eventid;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getEventid() {
        return eventid;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setEventid(int eventid) {
        this.eventid = eventid;
    }
}
