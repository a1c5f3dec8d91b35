/*
 * Shows the sky plot, the current bearing and a used-in-fix over visible satellite count.
 * updateOrientation rotates the plot by a sensor azimuth, onGpsStatusChanged refreshes the
 * satellites and their counts, and onLocationChanged sets the bearing. The last location is kept
 * and, since the instance is retained, replayed in onResume. The coordinate unit preference is
 * tracked in a static field shared by every instance.
 */
package com.evridor.gps;

import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SkyFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected static final String TAG = SkyFragment.class.getSimpleName();

    SkyView skyView;
    TextView bearingView;
    TextView satsRatioView;
    static int unitMode = Location.FORMAT_DEGREES;
    Location location;

    public SkyFragment() {
    }

    public synchronized void refresh(boolean dataChanged) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sky, container, false);

        bearingView = (TextView) rootView.findViewById(R.id.bearing);
        satsRatioView = (TextView) rootView.findViewById(R.id.satsRatio);
        skyView = (SkyView) rootView.findViewById(R.id.skyview);

        // Loading the current unit once before registering means the static mode is set even if
        // the preference never changes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        onSharedPreferenceChanged(prefs, "loc_unit_preference");
        prefs.registerOnSharedPreferenceChangeListener(this);

        refresh(false);

        return rootView;
    }

    public void updateOrientation(int sensor, float[] values) {
        if (skyView != null) {
            // values[0] is taken as the azimuth in degrees; setOrientation does not redraw, so the
            // invalidate here is needed.
            float azimuth = values[0];
            skyView.setOrientation(azimuth);
            skyView.invalidate();
        }
    }

    public void onGpsStatusChanged(GpsStatus status) {
        if (skyView != null) {
            Iterable<GpsSatellite> sats = status.getSatellites();
            int satCount = 0;
            int inFixCount = 0;
            for (final GpsSatellite satellite : sats) {
                satCount++;
                if (satellite.usedInFix()) {
                    inFixCount++;
                }
            }
            StringBuilder sb = new StringBuilder();
            // e.g. 5 satellites in fix out of 9 seen gives "5/9".
            sb.append(Integer.toString(inFixCount)).append("/").append(Integer.toString(satCount));

            satsRatioView.setText(sb.toString());

            // The same Iterable is walked again there and copied into the view's own list.
            skyView.setSatellites(sats);
        }
    }

    public void onLocationChanged(Location location) {
        this.location = location;
        if (bearingView != null) {
            // The text always updates, truncated to whole degrees, e.g. 123.7 gives "123°".
            bearingView.setText(((int) location.getBearing()) + "\u00B0");
            // Without a bearing the arrow is hidden, but the text above is still set.
            if (location.hasBearing()) {
                skyView.setBearing(location.getBearing());
            } else {
                skyView.setBearingVisible(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining keeps this instance, and its location field, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key argument is ignored; the unit is always reread, and any value but Minutes or
        // Seconds, including the default, selects degrees.
        String units = sharedPreferences.getString("loc_unit_preference", "Degrees");

        if (units.equals("Minutes")) {
            unitMode = Location.FORMAT_MINUTES;
        } else if (units.equals("Seconds")) {
            unitMode = Location.FORMAT_SECONDS;
        } else {
            unitMode = Location.FORMAT_DEGREES;
        }
    }
}
