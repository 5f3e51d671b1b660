package com.lanvira.android.combined.model;

/**
 * One change to a video stream: switch to camera cameraid (1-based), or to profile ("Profile N",
 * "N", or "keyframe" to ask for a key frame). A null field is left out of the JSON.
 */
public final class VideoStreamModify {
    private int streamid;
    private Integer cameraid;
    private String profile;

    public VideoStreamModify(int streamid, Integer cameraid, String profile) {
        this.streamid = streamid;
        this.cameraid = cameraid;
        this.profile = profile;
    }

    public final int getStreamid() {
        return streamid;
    }

    public final Integer getCameraid() {
        return cameraid;
    }

    public final String getProfile() {
        return profile;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setProfile(String profile) {
        this.profile = profile;
    }
}
