/*
 * Wraps a single stream id, held as a string, which must be given at construction and can be
 * replaced later.
 */
package com.lanvira.android.viewer.model.fepuResponse;

import kotlin.jvm.internal.Intrinsics;

public final class StreamSubscribeResponse {

    /**
     * A string here, while FEPUDownloadAckResponse and FEPUPresetResponse keep streamid as an int.
     */
    private String streamid;

    public StreamSubscribeResponse(String streamid) {
        Intrinsics.checkNotNullParameter(streamid, "streamid");
        this.streamid = streamid;
    }

    public final String getStreamid() {
        return this.streamid;
    }

    public final void setStreamid(String streamid) {
        Intrinsics.checkNotNullParameter(streamid, "<set-?>");
        this.streamid = streamid;
    }
}
