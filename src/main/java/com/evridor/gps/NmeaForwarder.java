/*
 * Passes each raw NMEA sentence straight to the NMEA fragment, dropping the timestamp that comes
 * with it.
 */
package com.evridor.gps;

import android.location.GpsStatus;

class NmeaForwarder implements GpsStatus.NmeaListener {
    final MainActivity activity;

    NmeaForwarder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        activity.nmeaFragment.appendLine(nmea);
    }
}
