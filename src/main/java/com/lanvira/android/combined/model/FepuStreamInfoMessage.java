/*
 * Holds one STREAM_INFO report in twelve fields filled by a single constructor. fepuid and
 * streamid say which stream the report is about; the other fields describe what it is sending.
 * Every field except streamtype has a getter. Only the ids, camera number, mode, size, bitrate and
 * profile have setters, so cameratitle, streamtype, videocodec and encoderModel stay as built.
 */
package com.lanvira.android.combined.model;

/**
 * What a stream carries right now (STREAM_INFO): camera (1-based number and title), mode ("live"),
 * size, bitrate, stream type, profile ("Profile N" or ""), codec and the encoder's device model.
 */
public final class FepuStreamInfoMessage {
    private int fepuid;
    private int streamid;
    /**
     * Uses the same 1-based numbering as Devices.number.
     */
    private int cameranumber;
    private String cameratitle;
    private String mode;
    private int width;
    private int height;
    private int kbps;
    private String streamtype;
    /**
     * A caller that wants N takes the text after "Profile ", so "Profile 2" gives 2. The empty
     * form has no number, so check for it first.
     */
    private String profile;
    private String videocodec;
    private String encoderModel;

    /**
     * The order is fepuid, streamid, cameranumber, cameratitle, mode, width, height, kbps,
     * streamtype, profile, videocodec, encoderModel. Several ints and several strings sit next to
     * each other, so swapping two of the same type still compiles.
     */
    public FepuStreamInfoMessage(int fepuid, int streamid, int cameranumber, String cameratitle, String mode,
            int width, int height, int kbps, String streamtype, String profile, String videocodec,
            String encoderModel) {
        this.fepuid = fepuid;
        this.streamid = streamid;
        this.cameranumber = cameranumber;
        this.cameratitle = cameratitle;
        this.mode = mode;
        this.width = width;
        this.height = height;
        this.kbps = kbps;
        this.streamtype = streamtype;
        this.profile = profile;
        this.videocodec = videocodec;
        this.encoderModel = encoderModel;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final int getCameranumber() {
        return cameranumber;
    }

    public final String getCameratitle() {
        return cameratitle;
    }

    public final String getMode() {
        return mode;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getKbps() {
        return kbps;
    }

    public final String getProfile() {
        return profile;
    }

    public final String getVideocodec() {
        return videocodec;
    }

    public final String getEncoderModel() {
        return encoderModel;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setCameranumber(int cameranumber) {
        this.cameranumber = cameranumber;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setKbps(int kbps) {
        this.kbps = kbps;
    }

    public final void setProfile(String profile) {
        this.profile = profile;
    }
}
