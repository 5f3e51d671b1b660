/*
 * Names a preset by its index on one stream's camera; all three fields have a getter and a setter.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Moves the PTZ camera of a stream to the preset with this index (PTZ_PRESETS_GOTO).
 */
public final class PTZPresetGotoRequest {
    private int fepuid;
    private int streamid;
    /**
     * An int like the ids above, so keep the constructor order fepuid, streamid, index; no range
     * is checked here.
     */
    private int index;

    public PTZPresetGotoRequest(int fepuid, int streamid, int index) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.index = index;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getIndex() {
        return index;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
