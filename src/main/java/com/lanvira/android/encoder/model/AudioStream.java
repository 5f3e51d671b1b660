/*
 * Mutable description of one audio stream: an int id and a name, plus codec type, bitrate, sample
 * rate and channel layout, all held as strings. A second constructor swaps chosen arguments for
 * fixed defaults before delegating to the first.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AudioStream {
    
    private int streamid;
    private String streamname;
    private String audiotype;
    private String bitrate;
    private String samplerate;
    private String channel;
    
    /**
     * The main constructor does no null checks, so null strings passed here are stored as they
     * are, unlike values given to the setters.
     */
    public AudioStream(int streamid, String streamname, String audiotype, String bitrate, String samplerate, String channel) {
        this.streamid = streamid;
        this.streamname = streamname;
    
        this.audiotype = audiotype;
        this.bitrate = bitrate;
        this.samplerate = samplerate;
        this.channel = channel;
    }

    // Bits in mask select the default value for the matching argument.
    public AudioStream(int streamid, String streamname, String audiotype, String bitrate, String samplerate, String channel, int mask, DefaultConstructorMarker marker) {
        // Bits 4, 8, 16 and 32 pick defaults for audiotype, bitrate, samplerate and channel; bits
        // 1 and 2 are never tested, so streamid and streamname always come from the arguments.
        // Example: mask 12 (4 plus 8) yields "Opus" and "64", and the given samplerate and channel
        // are kept; marker is ignored.
        this(streamid, streamname, (mask & 4) != 0 ? "Opus":audiotype, (mask & 8) != 0 ? "64":bitrate, (mask & 16) != 0 ? "48000":samplerate, (mask & 32) != 0 ? "mono":channel);
    }

    public final String getAudiotype() {
        return this.audiotype;
    }

    public final String getBitrate() {
        return this.bitrate;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getSamplerate() {
        return this.samplerate;
    }

    public final int getStreamid() {
        return this.streamid;
    }

    public final String getStreamname() {
        return this.streamname;
    }

    public final void setAudiotype(String audiotype) {
        // Each string setter throws at once on null, so a field can only be replaced by non-null
        // text.
        Intrinsics.checkNotNullParameter(audiotype,  "<set-?>");
        this.audiotype = audiotype;
    }

    public final void setBitrate(String bitrate) {
        Intrinsics.checkNotNullParameter(bitrate,  "<set-?>");
        this.bitrate = bitrate;
    }

    public final void setChannel(String channel) {
        Intrinsics.checkNotNullParameter(channel,  "<set-?>");
        this.channel = channel;
    }

    public final void setSamplerate(String samplerate) {
        Intrinsics.checkNotNullParameter(samplerate,  "<set-?>");
        this.samplerate = samplerate;
    }

    public final void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public final void setStreamname(String streamname) {
        Intrinsics.checkNotNullParameter(streamname,  "<set-?>");
        this.streamname = streamname;
    }
}
