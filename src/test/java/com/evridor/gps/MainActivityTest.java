/*
 * Checks that a plain launch, with no GpsDevice, so no sensor added and no permission granted by
 * this test, still gives every section fragment a view and an action bar, and that the ad view has
 * made its first request.
 */
package com.evridor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithItsSections() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.statusFragment.getView());
		assertNotNull(activity.skyFragment.getView());
		assertNotNull(activity.signalFragment.getView());
		assertNotNull(activity.addressFragment.getView());
		assertNotNull(activity.nmeaFragment.getView());
		assertNotNull(activity.getActionBar());
		assertNotNull(activity.adView.getLastRequest());
	}
}
