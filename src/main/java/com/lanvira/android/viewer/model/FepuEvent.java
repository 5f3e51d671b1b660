/*
 * Mutable record of one event: a Joda-Time timestamp, two enums and a set of string fields, each
 * with a getter and setter. No field starts null. Strings begin empty, type and status begin at
 * Unknown, and time begins at the moment the object is built. Setters store whatever they are
 * given, including null, without checks.
 */
package com.lanvira.android.viewer.model;

import org.joda.time.DateTime;

public final class FepuEvent {
    /**
     * new DateTime() captures the current instant in the default time zone, so an event that never
     * receives setTime carries its construction time.
     */
    private DateTime time = new DateTime();
    private String event = "";
    private String id = "";
    /**
     * Unknown is the starting value for both enums until a setter supplies another.
     */
    private FepuEventType type = FepuEventType.Unknown;
    private FepuEventStatus status = FepuEventStatus.Unknown;
    private String dst = "";
    /**
     * duration, preAlarm and gotRecord are held as strings; no parsing happens here.
     */
    private String duration = "";
    private String preAlarm = "";
    private String input = "";
    private String camera = "";
    private String alarmData = "";
    private String source = "";
    private String onvif = "";
    private String thumbnail = "";
    private String gotRecord = "";

    public final String getAlarmData() {
        return alarmData;
    }

    public final String getCamera() {
        return camera;
    }

    public final String getDst() {
        return dst;
    }

    public final String getDuration() {
        return duration;
    }

    public final String getEvent() {
        return event;
    }

    public final String getGotRecord() {
        return gotRecord;
    }

    public final String getId() {
        return id;
    }

    public final String getInput() {
        return input;
    }

    public final String getOnvif() {
        return onvif;
    }

    public final String getPreAlarm() {
        return preAlarm;
    }

    public final String getSource() {
        return source;
    }

    public final FepuEventStatus getStatus() {
        return status;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final DateTime getTime() {
        return time;
    }

    public final FepuEventType getType() {
        return type;
    }

    public final void setAlarmData(String alarmData) {
        this.alarmData = alarmData;
    }

    public final void setCamera(String camera) {
        this.camera = camera;
    }

    public final void setDst(String dst) {
        this.dst = dst;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

    public final void setGotRecord(String gotRecord) {
        this.gotRecord = gotRecord;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setInput(String input) {
        this.input = input;
    }

    public final void setOnvif(String onvif) {
        this.onvif = onvif;
    }

    public final void setPreAlarm(String preAlarm) {
        this.preAlarm = preAlarm;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setStatus(FepuEventStatus status) {
        this.status = status;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Replaces the construction-time default; passing null makes getTime return null.
     */
    public final void setTime(DateTime time) {
        this.time = time;
    }

    public final void setType(FepuEventType type) {
        this.type = type;
    }
}
