package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Asks for the preset list of a stream's PTZ camera (PTZ_PRESETS_QUERY); the answer is a
 * PTZ_PRESETS_RESPONSE.
 */
public final class PTZPresetsQueryRequest {
    private int fepuid;
    private int streamid;

    public PTZPresetsQueryRequest(int fepuid, int streamid) {
        this.fepuid = fepuid;
        this.streamid = streamid;
    }
}
