/*
 * Relays sensor readings from the legacy SensorListener interface to the sky fragment, which
 * rotates its view by values[0]; accuracy changes are ignored.
 */
package com.evridor.gps;

import android.hardware.SensorListener;

class SensorForwarder implements SensorListener {
    final MainActivity activity;

    SensorForwarder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        activity.skyFragment.updateOrientation(sensor, values);
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }
}
