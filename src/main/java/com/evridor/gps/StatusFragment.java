/*
 * Shows the latest fix as latitude and longitude in the chosen unit, with altitude, speed and
 * accuracy rows that are hidden when the fix lacks them, plus the count of satellites used in the
 * fix. Locations and GPS status arrive through onLocationChanged and onGpsStatusChanged, and the
 * fix time is formatted into lastUpdateTime; refresh hands the status display to
 * StatusFlipRunnable on the UI thread. The instance is retained, and a location that arrives
 * before the views exist is kept and applied in onResume. The coordinate unit follows a preference
 * held in a static field.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StatusFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected static final String TAG = StatusFragment.class.getSimpleName();

    ViewFlipper statusFlipper;
    TextView satsInFixView;
    TextView lastPosDateView;
    View altitudeLayout;
    TextView altitudeView;
    View speedLayout;
    TextView speedView;
    View accuracyLayout;
    TextView accuracyView;
    TextView latView;
    TextView lonView;
    TextView statusView;
    /**
     * Fix time as HH:mm:ss, set by onLocationChanged; null until a fix has been applied to the
     * views.
     */
    String lastUpdateTime = null;
    static int unitMode; // 0 = Degrees, 1 = Minutes, 2 = Seconds
    Location location;
    boolean refreshPending = false;
    boolean hasFix = false;

    public StatusFragment() {
    }

    public static String formatAltitude(double altitude) {
        // Truncates toward zero, e.g. 123.9 gives "123 m" and -5.7 gives "-5 m".
        return Integer.toString((int) altitude) + " m";
    }

    public static String formatSpeed(double speed) {
        // Converts metres per second to km/h and truncates, e.g. 10 m/s gives 36 and 2.9 m/s gives
        // 10 (from 10.44).
        return Integer.toString((int) (speed * 60 * 60 / 1000)) + " km/h";
    }

    public synchronized void refresh(boolean dataChanged) {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so any thread may call
        // this while the fragment is attached.
        getActivity().runOnUiThread(new StatusFlipRunnable(this, dataChanged));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_status, container, false);

        latView = (TextView) rootView.findViewById(R.id.lat1);
        lonView = (TextView) rootView.findViewById(R.id.lon1);
        altitudeLayout = rootView.findViewById(R.id.alt_layout);
        altitudeView = (TextView) rootView.findViewById(R.id.altitude);
        speedLayout = rootView.findViewById(R.id.speed_layout);
        speedView = (TextView) rootView.findViewById(R.id.speed);
        accuracyLayout = rootView.findViewById(R.id.acc_layout);
        accuracyView = (TextView) rootView.findViewById(R.id.accuracy);
        satsInFixView = (TextView) rootView.findViewById(R.id.satsInFix);
        statusFlipper = (ViewFlipper) rootView.findViewById(R.id.status_layout);
        statusView = (TextView) rootView.findViewById(R.id.status);
        lastPosDateView = (TextView) rootView.findViewById(R.id.lastPosDate);

        // Fade in and fade out animate each switch of the flipper's child.
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        statusFlipper.setInAnimation(fadeIn);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        statusFlipper.setOutAnimation(fadeOut);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reading the unit once before registering sets the static mode before the first location
        // is formatted.
        onSharedPreferenceChanged(prefs, "loc_unit_preference");
        prefs.registerOnSharedPreferenceChangeListener(this);

        // The first refresh passes false because no new data has arrived yet.
        refresh(false);

        return rootView;
    }

    public void onGpsStatusChanged(GpsStatus status) {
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
        // e.g. 5 in fix out of 9 gives "5 / 9".
        sb.append(Integer.toString(inFixCount)).append(" / ").append(Integer.toString(satCount));
        satsInFixView.setText(sb.toString());
    }

    public void onLocationChanged(Location location) {
        this.location = location;

        // Views exist only after onCreateView; an earlier fix is only stored and re-applied in
        // onResume().
        if (latView != null) {
            // Location.convert in minutes mode turns 48.8583 into "48:51.498".
            latView.setText(Location.convert(location.getLatitude(), unitMode));
            lonView.setText(Location.convert(location.getLongitude(), unitMode));

            if (location.hasAltitude()) {
                altitudeView.setText(formatAltitude(location.getAltitude()));
                altitudeLayout.setVisibility(View.VISIBLE);
            } else {
                altitudeView.setText("");
                altitudeLayout.setVisibility(View.GONE);
            }

            if (location.hasSpeed()) {
                speedLayout.setVisibility(View.VISIBLE);
                speedView.setText(formatSpeed(location.getSpeed()));
            } else {
                speedLayout.setVisibility(View.GONE);
                speedView.setText("");
            }

            if (location.hasAccuracy()) {
                // Accuracy is also in metres, so the altitude formatter is reused: 4.8 gives "4
                // m".
                accuracyView.setText(formatAltitude(location.getAccuracy()));
                accuracyLayout.setVisibility(View.VISIBLE);
            } else {
                accuracyView.setText("");
                accuracyLayout.setVisibility(View.GONE);
            }

            // The time is that of the fix itself, formatted in the device's default zone.
            Date date = new Date(location.getTime());
            TimeZone tz = Calendar.getInstance().getTimeZone();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(tz);
            lastUpdateTime = sdf.format(date);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the fragment stops reacting to unit
        // changes once its view is gone.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining keeps location and lastUpdateTime across activity recreation; the views are
        // rebuilt by onCreateView.
        setRetainInstance(true);
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Replays the stored fix so a new view shows it at once.
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key argument is ignored; any value but Minutes or Seconds, including the default
        // Degrees, selects FORMAT_DEGREES.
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
