/*
 * Adds elevation and azimuth in degrees, read once at construction, to the bar snapshot; the
 * constructor accepts only a SkyView.
 */
package com.evridor.gps;

import android.location.GpsSatellite;

/**
 * A satellite for the sky plot: the bar data and its place in the sky.
 */
class SkySatelliteInfo extends GraphSatelliteInfo {
    final float elevation;
    final float azimuth;

    SkySatelliteInfo(SkyView view, GpsSatellite satellite) {
        super(view, satellite);
        this.elevation = satellite.getElevation();
        this.azimuth = satellite.getAzimuth();
    }
}
