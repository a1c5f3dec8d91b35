/*
 * Forwards only fixes, to MainActivity.updateLocation; the status and provider callbacks are
 * empty, so turning the provider on or off while running produces no reaction here.
 */
package com.evridor.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each GPS fix to the main activity; provider and status changes are ignored.
 */
class LocationUpdateListener implements LocationListener {
    final MainActivity activity;

    LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is forwarded as it comes, with no filtering by accuracy or age.
        activity.updateLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
