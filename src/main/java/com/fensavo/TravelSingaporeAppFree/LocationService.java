/*
 * Follows GPS only while a client is bound: binding asks for updates with a 60-second and 50-metre
 * minimum between them, and unbinding removes them. Each fix overwrites the static lastLocation,
 * which MapScreen reads directly without binding. It is null until the first fix and keeps its
 * last value after unbinding.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Bound by the table of contents: while bound it follows the GPS and keeps the latest fix, which
 * the nearby map reads.
 */
public class LocationService extends Service implements LocationListener {

    static Location lastLocation;
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // The manager is fetched here, so onUnbind relies on onBind having run first.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 50, this);
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removes this listener only, which ends GPS use for this service.
        locationManager.removeUpdates(this);
        return false;
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    /**
     * Status and provider on/off changes are ignored, so lastLocation keeps its last fix even when
     * GPS is switched off.
     */
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
