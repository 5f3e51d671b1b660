/*
 * Holds one unsubscribe notice from the server, naming the FEPU and stream whose subscription was
 * ended and why.
 */
package com.lanvira.android.viewer.model.fepuResponse;

/**
 * The server ends a subscription (STREAM_UNSUBSCRIBE). reason 2 asks the viewer to subscribe
 * again.
 */
public final class StreamUnsubMessage {
    private int fepuid;
    private int streamid;
    /**
     * Stored unchecked as sent; a value of 2 is the one to answer by subscribing to fepuid and
     * streamid again.
     */
    private int reason;

    public StreamUnsubMessage(int fepuid, int streamid, int reason) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.reason = reason;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getReason() {
        return reason;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setReason(int reason) {
        this.reason = reason;
    }
}
