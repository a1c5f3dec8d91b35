/*
 * Values are read once at construction, so later changes to the GpsSatellite do not reach what is
 * drawn; the PRN is kept as decimal text, e.g. 5 becomes "5".
 */
package com.evridor.gps;

import android.location.GpsSatellite;
import android.view.View;

/**
 * What a view draws of one satellite, copied from its GpsSatellite.
 */
class GraphSatelliteInfo {
    final boolean usedInFix;
    final float snr;
    final String prn;

    GraphSatelliteInfo(View view, GpsSatellite satellite) {
        this.usedInFix = satellite.usedInFix();
        this.snr = satellite.getSnr();
        this.prn = Integer.toString(satellite.getPrn());
    }
}
