/*
 * Ignores the event code, so start, stop, first-fix and satellite events all trigger the same full
 * re-read in MainActivity.updateGpsStatus.
 */
package com.evridor.gps;

import android.location.GpsStatus;

/**
 * Passes every GPS status event to the main activity, which reads the new status.
 */
class GpsStatusListener implements GpsStatus.Listener {
    final MainActivity activity;

    GpsStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        activity.updateGpsStatus();
    }
}
