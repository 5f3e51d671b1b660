/*
 * Pairs a list of FEPUPreset objects with integer fepuid and stream id values, in a mutable holder
 * with a getter and a setter for each.
 */
package com.lanvira.android.viewer.model.fepuResponse;

import com.lanvira.android.viewer.model.FEPUPreset;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class FEPUPresetResponse {

    /**
     * Starts as an empty ArrayList. The getter hands out this same list, so a caller that adds to
     * it changes this object. The setter rejects null and then swaps in the caller's list.
     */
    private List<FEPUPreset> presets = new ArrayList<>();

    private int fepuid;
    private int streamid;

    public final int getFepuid() {
        return this.fepuid;
    }

    public final List<FEPUPreset> getPresets() {
        return this.presets;
    }

    public final int getStreamid() {
        return this.streamid;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setPresets(List<FEPUPreset> presets) {
        Intrinsics.checkNotNullParameter(presets, "<set-?>");
        this.presets = presets;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }
}
