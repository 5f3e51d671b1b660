/*
 * Mutable pair of an int stream id and a String stream name. The name is null-checked in both the
 * constructor and setStreamname, so getStreamname never returns null. The id takes any int.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class GpsStream {
    private int streamid;
    private String streamname;
    
    public GpsStream(int streamid, String streamname) {
        Intrinsics.checkNotNullParameter(streamname,  "streamname");
        this.streamid = streamid;
        this.streamname = streamname;
    }

    public final int getStreamid() {
        return this.streamid;
    }

    public final String getStreamname() {
        return this.streamname;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setStreamname(String streamname) {
        Intrinsics.checkNotNullParameter(streamname,  "<set-?>");
        this.streamname = streamname;
    }
}
