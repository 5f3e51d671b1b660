package com.lanvira.android.combined.model;

/**
 * A position in degrees, the JSON form of a GPS frame (frame type GPS).
 */
public final class GPSMessage {
    private double latitude;
    private double longitude;

    public GPSMessage(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
