package com.lanvira.android.combined.model;

import android.location.Location;

/**
 * Receives the best location found by GPSHelper.
 */
public interface LocationCallback {
    void sendGPS(Location gps);
}
