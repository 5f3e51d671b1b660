/*
 * Gathers location fixes from the "gps" and "network" providers and reports one Location to a
 * LocationCallback each second. startGPSTimer registers both listeners, seeds bestLocation from
 * the last known fixes and starts a Timer. On each tick the Timer's task picks the newer of the
 * latest GPS and network fixes and sends a copy. clearGPSTimer unregisters the listeners and
 * cancels the timer. gpsLocation, netLocation and bestLocation are shared between the listener
 * callbacks and the Timer's background thread.
 */
package com.lanvira.android.encoder.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lanvira.android.combined.model.LocationCallback;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;


public final class GPSHelper {
    private final LocationCallback callback;
    private final String TAG = "GPS";
    private Timer gpsTimer;
    /**
     * bestLocation keeps its last value once set, so the same fix is sent again on every tick
     * until a newer one arrives.
     */
    private Location bestLocation;
    private Location gpsLocation;
    private Location netLocation;
    private LocationManager locationManager;
    
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intrinsics.checkNotNullParameter(location, "location");
            // Fixes whose latitude and longitude both truncate to 0 are dropped. The int cast
            // makes this coarser than an exact zero test: latitude 0.7 with longitude -0.4 casts
            // to 0 and 0 and is ignored, while latitude 1.2 is kept.
            if (((int)location.getLatitude()) != 0 || ((int)location.getLongitude()) != 0) {
                GPSHelper.this.gpsLocation = location;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Intrinsics.checkNotNullParameter(provider, "provider");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Intrinsics.checkNotNullParameter(provider, "provider");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private final LocationListener netListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intrinsics.checkNotNullParameter(location, "location");
            // Same truncation filter as the GPS listener, feeding netLocation instead.
            if (((int)location.getLatitude()) != 0 || ((int)location.getLongitude()) != 0) {
                GPSHelper.this.netLocation = location;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Intrinsics.checkNotNullParameter(provider, "provider");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Intrinsics.checkNotNullParameter(provider, "provider");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public GPSHelper(LocationCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    public final void startGPSTimer(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LocationManager locationManager = (LocationManager) ContextCompat.getSystemService(context, LocationManager.class);
        this.locationManager = locationManager;
        // Both fine and coarse permission must be granted (0 is
        // PackageManager.PERMISSION_GRANTED). If either is missing, or no LocationManager exists,
        // nothing is registered, no timer starts and sendGPS is never called.
        if (locationManager != null && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            // Updates are requested at most every 1000 ms and 3 metres. This overload without a
            // Looper argument must be called on a thread that has a Looper, such as the main
            // thread.
            locationManager.requestLocationUpdates("gps", (long) 1000, (float) 3, this.gpsListener);
            locationManager.requestLocationUpdates("network", (long) 1000, (float) 3, this.netListener);
            Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
            if (!(lastKnownLocation == null)) {
                this.bestLocation = lastKnownLocation;
            }
            // The network fix is read second, so when both last-known fixes exist it overwrites
            // the GPS one whatever their times. The first tick may then replace it.
            Location location = locationManager.getLastKnownLocation("network");
            if (!(location == null)) {
                this.bestLocation = location;
            }
            // Each call creates a new Timer and replaces the field, so every start must be paired
            // with clearGPSTimer before another start.
            this.gpsTimer = new Timer();
            Timer timer = this.gpsTimer;
            // Every second, keep the newest fix and report it with the current time.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Location newest;
                    // The test is strictly greater, so ties go to the network fix: GPS time 5000
                    // against network time 5000 picks netLocation.
                    if (GPSHelper.this.gpsLocation != null && GPSHelper.this.netLocation != null) {
                        if (GPSHelper.this.gpsLocation.getTime() > GPSHelper.this.netLocation.getTime()) {
                            newest = GPSHelper.this.gpsLocation;
                        } else {
                            newest = GPSHelper.this.netLocation;
                        }
                    } else if (GPSHelper.this.gpsLocation != null && GPSHelper.this.netLocation == null) {
                        newest = GPSHelper.this.gpsLocation;
                    } else if (GPSHelper.this.gpsLocation == null && GPSHelper.this.netLocation != null) {
                        newest = GPSHelper.this.netLocation;
                    } else {
                        // With no fix from either listener yet, newest is null and bestLocation
                        // keeps its seeded or earlier value.
                        newest = null;
                    }
                    if (newest != null) {
                        GPSHelper.this.bestLocation = newest;
                    }
                    if (GPSHelper.this.bestLocation == null) {
                        // Nothing is sent until at least one fix has been seen, whether seeded or
                        // live.
                        return;
                    }
                    // The sent copy's fix time is set to the wall clock before sending, so the
                    // callback sees the send time, not the fix time.
                    Location sent = new Location(GPSHelper.this.bestLocation);
                    // The time is set on a copy because bestLocation is usually the same object as
                    // gpsLocation or netLocation. Changing its time would corrupt the newest-fix
                    // comparison on the next tick.
                    sent.setTime(new Date().getTime());
                    // sendGPS runs on the Timer's background thread, not the main thread. The
                    // first call comes after 1000 ms, then one follows every 1000 ms.
                    GPSHelper.this.callback.sendGPS(sent);
                }
            }, 1000, 1000);
        }
    }

    public final void clearGPSTimer() {
        // locationManager is stored even when permissions were denied, so this path can run with
        // gpsTimer still null; the null check covers that case.
        LocationManager locationManager = this.locationManager;
        if (!(locationManager == null)) {
            locationManager.removeUpdates(this.gpsListener);
            locationManager.removeUpdates(this.netListener);
            Timer timer = this.gpsTimer;
            if (timer != null) {
                // Cancel stops future ticks, but a tick already running may still call sendGPS
                // once. The stored fixes are not reset, so a later start can resend an old
                // bestLocation.
                timer.cancel();
            }
        }
    }
}
