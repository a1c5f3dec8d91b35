/*
 * Drives the app from the host side under Robolectric: it grants fine location, registers an
 * orientation sensor, starts MainActivity, then feeds fixes, satellite statuses, NMEA sentences
 * and headings through the shadowed LocationManager and SensorManager. Every feeding method ends
 * in settle, which drains the app's background looper and then the main looper, so callers can
 * assert right after a call. satellite only collects; nothing reaches the app until
 * sendSatellites.
 */
package com.evridor.gps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The host's part, for the launcher and the tests: Android launching MainActivity with its
 * permission granted at install, the GPS device and orientation sensor feeding it, and the app's
 * clock.
 */
class GpsDevice {
	final Application app = RuntimeEnvironment.getApplication();
	final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * The shadow behind locationManager; every simulate call and every listener count in the tests
	 * goes through it.
	 */
	final ShadowGpsLocationManager gps = Shadow.extract(locationManager);
	final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Satellites collected since the last sendSatellites; null means none are pending.
	 */
	private GnssStatus.Builder satellites;
	/**
	 * Set by start, null before it, and replaced by each later start.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	GpsDevice() {
		// Granted before any activity exists, so the activity launched by start finds the
		// permission already in place.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// heading looks this sensor up by type, so it has to be added first.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	/** Launches MainActivity as Android does: create, start, resume, window visible. */
	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs work the launch posted to either looper before the activity is handed back.
		settle();
		return activity;
	}

	Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current wall-clock time, which the share text formats.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	void send(Location location) {
		gps.simulateLocation(location);
		settle();
	}

	/** Adds a GPS satellite to the status that sendSatellites delivers. */
	void satellite(int prn, float snr, float elevation, float azimuth, boolean usedInFix) {
		// Created lazily, so the first satellite after a flush starts a new status.
		if (satellites == null) {
			satellites = new GnssStatus.Builder();
		}
		// snr is passed as C/N0 in dB-Hz; ephemeris and almanac are set, and carrier frequency and
		// baseband C/N0 are marked absent with 0.
		satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, prn, snr, elevation, azimuth,
				true, true, usedInFix, false, 0, false, 0);
	}

	void sendSatellites() {
		// Does nothing when nothing is pending, so callers can call it freely; resetting to null
		// starts the next status afresh.
		if (satellites != null) {
			gps.simulateGnssStatus(satellites.build());
			satellites = null;
			settle();
		}
	}

	void nmea(String sentence) {
		// The NMEA timestamp is the current wall-clock time.
		gps.simulateNmeaMessage(sentence, System.currentTimeMillis());
		settle();
	}

	/**
	 * Sends the heading as the sensor does, a reading every 20 ms: the legacy orientation listener
	 * smooths the readings over time and needs a run of them.
	 */
	void heading(float degrees) {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		for (int i = 0; i < 20; i++) {
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {degrees, 0, 0})
					.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			// Each event carries a timestamp read after the previous sleep, so the 20 readings are
			// spaced 20 ms apart.
			SystemClock.sleep(20);
		}
		settle();
	}

	/** Lets the app's clock run on by the given time. */
	void pass(Duration duration) {
		// idleFor moves the main looper's clock forward and runs whatever falls due on the way;
		// settle then catches background work those tasks posted.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/** Runs what is due on the app's background thread, then on the UI thread. */
	void settle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Only a live thread with exactly this name is drained; other loopers are left alone.
			if (looper.getThread().getName().equals("BackgroundThread") && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
		// The main looper goes last, so results the background thread posted to the UI are applied
		// before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
