/*
 * Each test starts a fresh MainActivity through GpsDevice in @Before, feeds GPS events and reads
 * section views and private view fields back. The fix test also follows the ad view's last
 * request. The refresh test relies on the app clock that pass moves forward. The stop test drives
 * the lifecycle through the controller and counts listeners registered on the location and sensor
 * shadows.
 */
package com.evridor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The live GPS features, each through MainActivity as Android starts it, fed by the device's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGpsTest {
	GpsDevice device;
	MainActivity activity;

	@Before
	public void start() {
		device = new GpsDevice();
		activity = device.start();
	}

	@Test
	public void fixShowsPositionAndSendsOneLocatedAdRequest() {
		// The request made at launch; a located request must replace it.
		AdRequest unlocated = activity.adView.getLastRequest();
		Location fix = device.fix(48.85837, 2.294481);
		fix.setAltitude(35.9);
		fix.setSpeed(10);
		fix.setAccuracy(4.5f);
		fix.setBearing(123.7f);
		device.send(fix);

		StatusFragment status = activity.statusFragment;
		assertEquals(Location.convert(48.85837, 0), status.latView.getText().toString());
		assertEquals(Location.convert(2.294481, 0), status.lonView.getText().toString());
		// Altitude 35.9 shows as 35 m, truncated rather than rounded.
		assertEquals("35 m", status.altitudeView.getText().toString());
		// 10 m/s times 3.6 is 36 km/h.
		assertEquals("36 km/h", status.speedView.getText().toString());
		// Accuracy 4.5 shows as 4 m and bearing 123.7 as 123 degrees, both truncated.
		assertEquals("4 m", status.accuracyView.getText().toString());
		assertEquals("123\u00B0", activity.skyFragment.bearingView.getText().toString());
		// A fix that has a bearing turns on the sky view's bearing.
		assertTrue(ReflectionHelpers.<Boolean>getField(activity.skyFragment.skyView, "bearingVisible"));
		AdRequest located = activity.adView.getLastRequest();
		assertNotSame(unlocated, located);
		// The ad request carries the fix's latitude exactly.
		assertEquals(48.85837, located.getLocation().getLatitude(), 0);

		// A second fix without altitude, speed, accuracy or bearing.
		device.send(device.fix(48.9, 2.3));
		// Missing values hide their whole rows instead of showing zero.
		assertEquals(View.GONE, status.altitudeLayout.getVisibility());
		assertEquals(View.GONE, status.speedLayout.getVisibility());
		assertEquals(View.GONE, status.accuracyLayout.getVisibility());
		// The bearing goes off again when a fix lacks one.
		assertFalse(ReflectionHelpers.<Boolean>getField(activity.skyFragment.skyView, "bearingVisible"));
		// The same object: only the first fix produces a located ad request.
		assertSame(located, activity.adView.getLastRequest());
	}

	@Test
	public void satelliteStatusShowsCountsDotsAndBars() {
		// Arguments are PRN, SNR, elevation, azimuth and used; PRN 5 is overhead, PRN 12 is on the
		// horizon at azimuth 90, and PRN 25 is left out of the fix.
		device.satellite(5, 42, 90, 0, true);
		device.satellite(12, 25, 0, 90, true);
		device.satellite(25, 12, 30, 200, false);
		device.sendSatellites();

		// Two of three satellites are in the fix; the status and sky sections format the ratio
		// differently.
		assertEquals("2 / 3", activity.statusFragment.satsInFixView.getText().toString());
		assertEquals("2/3", activity.skyFragment.satsRatioView.getText().toString());
		SatsGraphView bars = activity.signalFragment.satsView;
		assertEquals(3, bars.satellites.size());
		// Bars keep delivery order, so the first is PRN 5.
		GraphSatelliteInfo bar = (GraphSatelliteInfo) bars.satellites.get(0);
		assertEquals("5", bar.prn);
		assertEquals(42, bar.snr, 0);

		// Overhead at the centre, on the horizon at the outer circle, each in its signal colour.
		SkyView sky = activity.skyFragment.skyView;
		Bitmap picture = Bitmap.createBitmap(sky.getWidth(), sky.getHeight(), Bitmap.Config.ARGB_8888);
		sky.draw(new Canvas(picture));
		// Expected plot size: the smaller of width less left padding and height less top padding,
		// each less 50 px, e.g. 400 wide, 20 padding gives 330 if that is smaller.
		int radius = Math.min(sky.getWidth() - sky.getPaddingLeft() - 50, sky.getHeight() - sky.getPaddingTop() - 50);
		int cx = sky.getWidth() / 2, cy = sky.getHeight() / 2;
		// Elevation 90 puts PRN 5 on the centre pixel, in the colour for SNR 42 in the fix.
		assertEquals(SatsGraphView.getSignalColor(true, 42), picture.getPixel(cx, cy));
		// Azimuth 90 puts PRN 12 to the right of centre, at radius / 2, where the outer circle
		// lies.
		assertEquals(SatsGraphView.getSignalColor(true, 25), picture.getPixel(cx + radius / 2, cy));
	}

	@Test
	public void nmeaShowsLatestSentencesAndMoreTogglesTheSection() {
		// A sentence that comes before the section is laid out is shown too.
		MainActivity unlaid = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		device.nmea("$GPGGA,first");
		// Each sentence is shown followed by a newline.
		assertEquals("$GPGGA,first\n", unlaid.nmeaFragment.nmeaView.getText().toString());

		// Sixty sentences are more than the view keeps, so only the newest remain.
		for (int i = 0; i < 60; i++) {
			device.nmea("$GPGSV,sentence " + i);
		}
		String text = activity.nmeaFragment.nmeaView.getText().toString();
		assertTrue(text.endsWith("$GPGSV,sentence 59\n"));
		// The oldest sentence has been dropped.
		assertFalse(text.contains("sentence 0\n"));
		int lines = text.split("\n").length;
		// The kept lines stay more than two lines short of what the view's height holds.
		assertTrue(lines < activity.nmeaFragment.nmeaView.getHeight() / activity.nmeaFragment.nmeaView.getLineHeight() - 2);

		View section = activity.nmeaFragment.getView();
		int collapsed = section.getHeight();
		activity.nmeaFragment.moreButton.performClick();
		// One second of app clock lets the height animation finish.
		device.pass(Duration.ofSeconds(1));
		assertTrue(activity.nmeaFragment.expanded);
		// Expanded to exactly the scroll view's height.
		assertEquals(activity.scrollView.getHeight(), section.getHeight());
		activity.nmeaFragment.moreButton.performClick();
		device.pass(Duration.ofSeconds(1));
		assertFalse(activity.nmeaFragment.expanded);
		// Collapsing restores the height measured before expanding.
		assertEquals(collapsed, section.getHeight());
	}

	@Test
	public void headingTurnsTheSkyPlot() {
		device.heading(30);
		// Read by reflection from the sky view; after the run of readings it is within 0.01
		// degrees of the heading.
		assertEquals(30, ReflectionHelpers.<Float>getField(activity.skyFragment.skyView, "orientation"), 0.01);
	}

	@Test
	public void refreshShowsLastFixTimeOnlyWhileFixesCome() {
		device.send(device.fix(48.85837, 2.294481));
		// Two seconds after a fix, a refresh has run and found new data.
		device.pass(Duration.ofSeconds(2));
		StatusFragment status = activity.statusFragment;
		assertEquals(1, status.statusFlipper.getDisplayedChild());
		assertEquals(status.lastUpdateTime, status.lastPosDateView.getText().toString());

		// Another two seconds with no fix flips the status back to the waiting text.
		device.pass(Duration.ofSeconds(2));
		assertEquals(0, status.statusFlipper.getDisplayedChild());
		assertEquals(activity.getString(R.string.status_waiting), status.statusView.getText().toString());
	}

	@Test
	public void stopRemovesListenersAfterTenSecondsUnlessResumed() {
		// Pausing and stopping schedules the removal of the listeners.
		device.controller.pause().stop();
		device.pass(Duration.ofSeconds(5));
		// Resuming after 5 s cancels that removal, so 10 more seconds still leave one listener of
		// each kind.
		device.controller.restart().resume();
		device.pass(Duration.ofSeconds(10));
		assertListening(1);

		device.controller.pause().stop();
		// Left stopped for the full 10 s, every listener is gone.
		device.pass(Duration.ofSeconds(10));
		assertListening(0);

		// Resuming registers them again at once, without waiting on the clock.
		device.controller.restart().resume();
		device.settle();
		assertListening(1);
	}

	private void assertListening(int count) {
		// One listener each for fixes, GPS status, NMEA and the sensor.
		assertEquals(count, device.gps.getLocationUpdateListeners().size());
		assertEquals(count, device.gps.getGpsStatusListeners().size());
		assertEquals(count, device.gps.getNmeaListeners().size());
		assertEquals(count, shadowOf(device.sensorManager).getListeners().size());
	}
}
