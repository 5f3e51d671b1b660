/*
 * Holds one FEPU capabilities report in fields set by a single constructor call of twelve
 * arguments, in the order the fields are declared. The stream lists, devices, profiles and events
 * are read through getters that return the held lists themselves, so changes made through them
 * reach this object. Afterwards, only fepuid, sw_version, videostreams and profiles can be
 * replaced, through their setters.
 */
package com.lanvira.android.combined.model;

import com.lanvira.android.encoder.model.AudioStream;
import com.lanvira.android.encoder.model.CodingProfile;
import com.lanvira.android.encoder.model.GpsStream;
import com.lanvira.android.encoder.model.VideoStream;

import java.util.List;

/**
 * What a FEPU offers (FEPU_CAPS_REPORT): its streams, inputs and coding profiles. The viewer keeps
 * it per FEPU and opens a FEPU only when sw_version is set. audiostreams and gpsstreams are empty
 * when live audio or GPS is off; ioports and events are null for a phone.
 */
public final class FepuCapabilitiesMessage {
    private int fepuid;
    private boolean live;
    private boolean recordings;
    /**
     * The only text field. Null is accepted by both the constructor and setSw_version, so a later
     * call can clear it again.
     */
    private String sw_version;
    private List<VideoStream> videostreams;
    private List<AudioStream> audiostreams;
    private List<GpsStream> gpsstreams;
    private List<Devices> devices;
    private List<CodingProfile> profiles;
    private List<String> ioports;
    private int maxbitrate;
    private List<String> events;

    /**
     * Stores each list argument as given, without copying it, so the caller and this object share
     * the same list.
     */
    public FepuCapabilitiesMessage(int fepuid, boolean live, boolean recordings, String sw_version,
            List<VideoStream> videostreams, List<AudioStream> audiostreams, List<GpsStream> gpsstreams,
            List<Devices> devices, List<CodingProfile> profiles, List<String> ioports, int maxbitrate,
            List<String> events) {
        this.fepuid = fepuid;
        this.live = live;
        this.recordings = recordings;
        this.sw_version = sw_version;
        this.videostreams = videostreams;
        this.audiostreams = audiostreams;
        this.gpsstreams = gpsstreams;
        this.devices = devices;
        this.profiles = profiles;
        this.ioports = ioports;
        this.maxbitrate = maxbitrate;
        this.events = events;
    }

    public final int getFepuid() {
        return fepuid;
    }

    public final String getSw_version() {
        return sw_version;
    }

    public final List<VideoStream> getVideostreams() {
        return videostreams;
    }

    public final List<AudioStream> getAudiostreams() {
        return audiostreams;
    }

    public final List<Devices> getDevices() {
        return devices;
    }

    public final List<CodingProfile> getProfiles() {
        return profiles;
    }

    public final List<String> getEvents() {
        return events;
    }

    public final void setFepuid(int fepuid) {
        this.fepuid = fepuid;
    }

    public final void setSw_version(String sw_version) {
        this.sw_version = sw_version;
    }

    public final void setVideostreams(List<VideoStream> videostreams) {
        this.videostreams = videostreams;
    }

    public final void setProfiles(List<CodingProfile> profiles) {
        this.profiles = profiles;
    }
}
