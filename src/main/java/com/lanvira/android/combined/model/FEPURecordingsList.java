package com.lanvira.android.combined.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings an encoder lists in reply to QUERY_RECORDS (sent gzipped in RECORDS_LIST).
 */
public final class FEPURecordingsList {
    private List<MobileRecord> list = new ArrayList<>();

    public final List<MobileRecord> getList() {
        return list;
    }

    public final void setList(List<MobileRecord> list) {
        this.list = list;
    }
}
