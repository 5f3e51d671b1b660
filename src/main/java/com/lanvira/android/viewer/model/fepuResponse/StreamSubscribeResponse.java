package com.lanvira.android.viewer.model.fepuResponse;

import com.serenegiant.utils.a_2;

/**
 * streamid here is a String, unlike the int streamid kept by the other responses.
 */
public final class StreamSubscribeResponse {

    private String streamid;

    public StreamSubscribeResponse(String streamid) {
        a_2.t(streamid, "streamid");
        this.streamid = streamid;
    }

    public final String getStreamid() {
        return this.streamid;
    }

    public final void setStreamid(String streamid) {
        a_2.t(streamid, "<set-?>");
        this.streamid = streamid;
    }
}
