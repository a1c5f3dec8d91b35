/*
 * Stand-in for the GPS device, as a Robolectric shadow of LocationManager (test scope). Android 15,
 * which Robolectric plays, refuses the GpsStatus listener API and ignores GpsStatus.NmeaListener;
 * the releases this app targets deliver both, and so does this shadow: it keeps those listeners,
 * answers getGpsStatus from the last satellite status it was given and hands simulated satellite
 * status and NMEA sentences to them.
 */
package com.evridor.gps;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
	private final CopyOnWriteArrayList<GpsStatus.Listener> statusListeners = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<GpsStatus.NmeaListener> nmeaListeners = new CopyOnWriteArrayList<>();
	private GnssStatus lastStatus = new GnssStatus.Builder().build();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		statusListeners.addIfAbsent(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		statusListeners.remove(listener);
	}

	@Implementation
	protected boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		nmeaListeners.addIfAbsent(listener);
		return true;
	}

	@Implementation
	protected void removeNmeaListener(GpsStatus.NmeaListener listener) {
		nmeaListeners.remove(listener);
	}

	/**
	 * The passed status is ignored and the time to first fix is always 0, unlike LocationManager
	 * on releases that deliver GpsStatus, which refills a non-null argument and reports the real
	 * first-fix time.
	 */
	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(lastStatus, 0);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return statusListeners;
	}

	public List<GpsStatus.NmeaListener> getNmeaListeners() {
		return nmeaListeners;
	}

	@Override
	public void simulateGnssStatus(GnssStatus status) {
		lastStatus = status;
		super.simulateGnssStatus(status);
		for (GpsStatus.Listener listener : statusListeners) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}

	@Override
	public void simulateNmeaMessage(String message, long timestamp) {
		super.simulateNmeaMessage(message, timestamp);
		for (GpsStatus.NmeaListener listener : nmeaListeners) {
			listener.onNmeaReceived(timestamp, message);
		}
	}
}
