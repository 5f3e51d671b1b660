/*
 * Mutable record of four strings: feputype, machineid, sw_version and message_version. The
 * constructor's parameter order differs from the field order. sw_version comes before
 * message_version in the parameters, and callers must pass them in that order because both are
 * plain strings and a swap would not be caught.
 */
package com.lanvira.android.encoder.model;

import com.serenegiant.utils.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class FepuLoginMessage {
    private String feputype;
    private String machineid;
    private String message_version;
    private String sw_version;

    /**
     * Each argument is null-checked before any field is assigned, so a null throws and leaves no
     * half-built object. The setters apply the same check, so no getter returns null.
     */
    public FepuLoginMessage(String feputype, String machineid, String sw_version, String message_version) {
        Intrinsics.checkNotNullParameter(feputype,  "feputype");
        Intrinsics.checkNotNullParameter(machineid,  "machineid");
        Intrinsics.checkNotNullParameter(sw_version,  "sw_version");
        Intrinsics.checkNotNullParameter( message_version,  "message_version");
        this.feputype = feputype;
        this.machineid = machineid;
        this.sw_version = sw_version;
        this.message_version = message_version;
    }

    public final String getFeputype() {
        return this.feputype;
    }

    public final String getMachineid() {
        return this.machineid;
    }

    public final String getMessage_version() {
        return this.message_version;
    }

    public final String getSw_version() {
        return this.sw_version;
    }

    public final void setFeputype(String feputype) {
        Intrinsics.checkNotNullParameter(feputype,  "<set-?>");
        this.feputype = feputype;
    }

    public final void setMachineid(String machineid) {
        Intrinsics.checkNotNullParameter(machineid,  "<set-?>");
        this.machineid = machineid;
    }

    public final void setMessage_version(String message_version) {
        Intrinsics.checkNotNullParameter(message_version,  "<set-?>");
        this.message_version = message_version;
    }

    public final void setSw_version(String sw_version) {
        Intrinsics.checkNotNullParameter(sw_version,  "<set-?>");
        this.sw_version = sw_version;
    }
}
