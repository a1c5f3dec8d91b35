/*
 * Dispatches the activity's numbered messages: 0 geocodes the last GPS fix into an address for the
 * address fragment, 1 stops location updates unless the activity is resumed, and 2 is a tick that
 * reschedules itself every 2000 ms and tells four fragments whether the fix changed. Exceptions
 * from any case are logged rather than propagated.
 */
package com.evridor.gps;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Handles the messages posted to the main activity's handler.
 */
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    /**
     * Overriding dispatchMessage bypasses Handler's own dispatch, so Runnables posted here never
     * run; only the what codes below act.
     */
    @Override
    public void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    List<Address> addresses = null;

                    Location lastLoc = activity.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLoc != null) {
                        try {
                            // An IOException leaves addresses null, so the fragment receives null,
                            // the same as with no fix.
                            addresses = activity.geocoder.getFromLocation(lastLoc.getLatitude(), lastLoc.getLongitude(), 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (addresses != null && addresses.size() > 0) {
                        Address addr = addresses.get(0);
                        activity.addressFragment.showAddress(addr);
                    } else {
                        activity.addressFragment.showAddress(null);
                    }
                    break;
                case 1:
                    // resumed is read when the message is handled, so a resume before then cancels
                    // the stop.
                    if (!activity.resumed) {
                        removeMessages(2);
                        activity.stopLocationUpdates();
                    }
                    break;
                case 2:
                    boolean updated = false;
                    Location location = activity.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        long lut = location.getTime();
                        // Fix time is the change marker: an unchanged time means no new fix; with
                        // no fix at all, updated stays false.
                        if (activity.lastUpdateTime != lut) {
                            updated = true; // changed location
                        }
                        activity.lastUpdateTime = lut;
                    }

                    // Schedule the next periodic refresh.
                    removeMessages(2);
                    sendEmptyMessageDelayed(2, 2000);

                    activity.statusFragment.refresh(updated);
                    activity.skyFragment.refresh(updated);
                    activity.signalFragment.resetState(updated);
                    activity.addressFragment.resetState(updated);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception in message 2 before the reschedule ends the loop until message 2 is
            // sent again.
            Log.e(MainActivity.TAG, "mHandler.dispatchMessage exception e " + e);
            e.printStackTrace();
        }
    }
}
