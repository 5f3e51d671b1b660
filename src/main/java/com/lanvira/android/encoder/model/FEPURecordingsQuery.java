/*
 * Mutable query record made with the no-argument constructor and filled through setters: fepuid,
 * streamid, cameranumber and requestid as ints, and start and end datetimes as strings.
 */
package com.lanvira.android.encoder.model;

import kotlin.jvm.internal.Intrinsics;

public final class FEPURecordingsQuery {
    /**
     * Both datetime strings start empty and their setters throw on null, so their getters never
     * return null. Nothing here checks their format or that start comes before end.
     */
    private String enddatetime = "";

    /**
     * Each int field reads 0 until its setter is called.
     */
    private int fepuid;
    private String startdatetime = "";
    private int streamid;
    private int cameranumber;

    private int requestid;
    
    public final int getCameranumber() {
        return this.cameranumber;
    }

    public final String getEnddatetime() {
        return this.enddatetime;
    }

    public final int getFepuid() {
        return this.fepuid;
    }

    public final int getRequestid() {
        return this.requestid;
    }

    public final String getStartdatetime() {
        return this.startdatetime;
    }

    public final int getStreamid() {
        return this.streamid;
    }

    public final void setCameranumber(int cameranumber) {
        this.cameranumber = cameranumber;
    }

    public final void setEnddatetime(String enddatetime) {
        Intrinsics.checkNotNullParameter(enddatetime,  "<set-?>");
        this.enddatetime = enddatetime;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setRequestid(int requestid) {
        this.requestid = requestid;
    }

    public final void setStartdatetime(String startdatetime) {
        Intrinsics.checkNotNullParameter(startdatetime,  "<set-?>");
        this.startdatetime = startdatetime;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }
}
