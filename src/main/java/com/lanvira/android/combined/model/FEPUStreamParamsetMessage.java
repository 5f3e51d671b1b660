/*
 * Carries the parameter sets of one stream, keyed by FEPU id and stream id.
 */
package com.lanvira.android.combined.model;

/**
 * The parameter sets (SPS then PPS) of one stream, sent as the binary STREAM_PARAM_SET.
 */
public final class FEPUStreamParamsetMessage {
    private int fepuid;
    private int streamid;
    /**
     * SPS and PPS sit together in one array with no stored split between them, and there is no
     * setter, so the array set at construction stays.
     */
    private byte[] sppspps;

    public FEPUStreamParamsetMessage(int fepuid, int streamid, byte[] sppspps) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.sppspps = sppspps;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final byte[] getSppspps() {
        return sppspps;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }
}
