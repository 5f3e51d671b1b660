/*
 * Carries the three ids of one cancel; fepuid and streamid have setters while downloadid is fixed
 * at construction.
 */
package com.lanvira.android.viewer.model.fepuRequests;

/**
 * Cancels a running download (STREAM_DOWNLOAD_CANCEL); downloadid is the one the download ack gave.
 */
public final class FEPUDownloadCancelRequest {
    private int fepuid;
    private int streamid;
    /**
     * An int like the two ids above, so keep the constructor order fepuid, streamid, downloadid
     * when calling it.
     */
    private int downloadid;

    public FEPUDownloadCancelRequest(int fepuid, int streamid, int downloadid) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.downloadid = downloadid;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getDownloadid() {
        return downloadid;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }
}
