/*
 * Each test launches MainActivity through the field's GpsDevice, then drives one feature through
 * its views and Robolectric shadows. Address lookups go through the geocoder shadow and the share
 * text through the share provider's intent. Settings and the GPS-off dialog go through the queue
 * of started intents, the blurred header through the files directory, and the font through text
 * measurement.
 */
package com.evridor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import com.evridor.gps.blur.BitmapSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Address, share, settings, GPS-off prompt, header, layout and font, each through MainActivity as
 * Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenFeaturesTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own device and its own permission
	 * grant.
	 */
	GpsDevice device = new GpsDevice();

	@Test
	public void addressTapShowsAddressOrFailure() {
		MainActivity activity = device.start();
		AddressFragment section = activity.addressFragment;
		// A fix first, so the lookup has a position.
		device.send(device.fix(48.85837, 2.294481));

		// While the lookup runs, the spinner shows and the button is hidden but keeps its space.
		section.refreshButton.performClick();
		assertEquals(View.VISIBLE, section.progressBar.getVisibility());
		assertEquals(View.INVISIBLE, section.refreshButton.getVisibility());
		// With no address set on the geocoder shadow and none shown before, the section shows the
		// failure text and hides the title and the time-ago row.
		device.settle();
		assertEquals(activity.getString(R.string.address_failed), section.addressView.getText().toString());
		assertEquals(View.GONE, section.addressTitleView.getVisibility());
		assertEquals(View.GONE, section.timeAgoLayout.getVisibility());
		// Button and spinner are back, as after every lookup.
		assertEquals(View.VISIBLE, section.refreshButton.getVisibility());
		assertEquals(View.GONE, section.progressBar.getVisibility());

		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, "5 Avenue Anatole France");
		address.setAddressLine(1, "75007 Paris");
		address.setCountryName("France");
		address.setAdminArea("Ile-de-France");
		address.setSubAdminArea("Paris");
		address.setPhone("+33 1 23 45 67 89");
		// From here on, lookups return this single address.
		shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
		// Tapping the header also starts a lookup.
		section.headerView.performClick();
		device.settle();
		// Address lines and then the country, one per line.
		assertEquals("5 Avenue Anatole France\n75007 Paris\nFrance", section.addressView.getText().toString());
		// Admin area above sub-admin area.
		assertEquals("Ile-de-France\nParis", section.adminAreaView.getText().toString());
		assertEquals("+33 1 23 45 67 89", section.phoneView.getText().toString());
		// A phone number makes its row visible, and a found address shows the time-ago row.
		assertEquals(View.VISIBLE, section.phoneLayout.getVisibility());
		assertEquals(View.VISIBLE, section.timeAgoLayout.getVisibility());

		// A lookup without result keeps the last address.
		shadowOf(activity.geocoder).setFromLocation(Collections.<Address>emptyList());
		section.refreshButton.performClick();
		device.settle();
		assertEquals("5 Avenue Anatole France\n75007 Paris\nFrance", section.addressView.getText().toString());
	}

	@Test
	public void shareAndSettingsWriteCoordinatesInTheChosenUnit() {
		MainActivity activity = device.start();
		// No fix yet, so the share text is empty.
		assertEquals("", shareText(activity));
		Location fix = device.fix(48.85837, 2.294481);
		device.send(fix);
		// The fix time in the default time zone, as HH:mm:ss.
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date(fix.getTime()));
		// Degrees unit: both coordinates to five decimals, so 2.294481 becomes 2.29448.
		assertEquals("My latitude: 48.85837\nMy longitude: 2.29448\nFix time: " + time, shareText(activity));

		// The settings item starts GpsPreferenceActivity, which the test then builds from that
		// same intent.
		shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(GpsPreferenceActivity.class.getName(), settings.getComponent().getClassName());
		GpsPreferenceActivity preferences = Robolectric.buildActivity(GpsPreferenceActivity.class, settings).setup().get();
		ListPreference unit = (ListPreference) preferences.findPreference("loc_unit_preference");
		// The unit defaults to Degrees.
		assertEquals("Degrees", unit.getValue());

		// setValue writes the preference, and the next fix picks it up.
		unit.setValue("Minutes");
		device.send(fix);
		assertEquals(Location.convert(48.85837, 1), activity.statusFragment.latView.getText().toString());
		// Minutes: 0.85837 * 60 = 51.5022 and 0.294481 * 60 = 17.66886.
		assertTrue(shareText(activity).startsWith("My latitude: 48:51.5022\nMy longitude: 2:17.66886"));
		unit.setValue("Seconds");
		device.send(fix);
		assertEquals(Location.convert(48.85837, 2), activity.statusFragment.latView.getText().toString());
		unit.setValue("Degrees");
		device.send(fix);
		// Back to Degrees, five decimals again.
		assertEquals("48.85837", activity.statusFragment.latView.getText().toString());
	}

	private String shareText(MainActivity activity) {
		// Rebuilds the options menu and settles, then reads the intent held by the share
		// provider's chooser model for the default history file.
		activity.invalidateOptionsMenu();
		device.settle();
		Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals("text/plain", share.getType());
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void gpsOffAsksToOpenLocationSettings() {
		// The GPS provider is switched off before launch.
		device.gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity activity = device.start();
		// The launch itself shows the prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.title_need_gps), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.msg_need_gps), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.settle();
		// Pressing the positive button starts the location-source settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void headerIsBlurredOnceSavedAndFadedInByScrolling() throws Exception {
		MainActivity activity = device.start();
		// Polls up to 250 times at 20 ms, about 5 s, for the blurred drawable to appear, draining
		// the loopers between waits.
		for (int i = 0; i < 250 && activity.blurredImage.getDrawable() == null; i++) {
			Thread.sleep(20);
			device.settle();
		}
		// Exactly one file whose name starts with blurred_image is saved.
		String[] saved = activity.getFilesDir().list((dir, name) -> name.startsWith("blurred_image"));
		assertEquals(1, saved.length);
		int width = BitmapSaver.getImageWidth(activity);
		// The blurred bitmap is as wide as the screen.
		assertEquals(width, ((BitmapDrawable) activity.blurredImage.getDrawable()).getBitmap().getWidth());
		// No scroll yet, so alpha is 0.
		assertEquals(0, activity.blurredImage.getAlpha(), 0);

		int header = activity.normalImage.getHeight();
		// Half the header height gives alpha 0.5; twice the header height is capped at 1.
		activity.scrollView.scrollTo(0, header / 2);
		assertEquals(0.5, activity.blurredImage.getAlpha(), 0.01);
		activity.scrollView.scrollTo(0, header * 2);
		assertEquals(1, activity.blurredImage.getAlpha(), 0);

		// A later start reads the saved file of the image it shows, scaled to the screen's width.
		Bitmap red = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Both file names get a 10x4 red bitmap, so whichever one the next start reads is red.
		BitmapSaver.save(red, new File(activity.getFilesDir(), "blurred_image.png"));
		BitmapSaver.save(red, new File(activity.getFilesDir(), "blurred_image1.png"));
		// A second start on the same device, in the same files directory.
		Bitmap shown = ((BitmapDrawable) device.start().blurredImage.getDrawable()).getBitmap();
		assertEquals(width, shown.getWidth());
		// Aspect ratio is kept: height is width * 4 / 10, e.g. 1080 wide gives 432.
		assertEquals(width * 4 / 10, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(0, 0));
	}

	@Test
	public void layoutSizesSectionsFromTheScrollView() {
		MainActivity activity = device.start();
		int height = activity.scrollView.getHeight();
		assertEquals(height, activity.statusFragment.getView().getHeight());
		// Status fills the viewport, sky takes three quarters and NMEA one third, e.g. 600, 450
		// and 200 px for a 600 px viewport.
		assertEquals(height * 3 / 4, activity.skyFragment.getView().getHeight());
		assertEquals(height / 3, activity.nmeaFragment.getView().getHeight());
	}

	@Test
	public void textIsShownInTheAssetFont() {
		MainActivity activity = device.start();
		// The cast checks that the view is the custom TextView_Roboto class.
		TextView_Roboto view = (TextView_Roboto) activity.statusFragment.satsInFixView;
		Paint asset = new Paint();
		asset.setTextSize(view.getTextSize());
		// A reference paint with the asset font at the view's text size.
		asset.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf"));
		Paint plain = new Paint(asset);
		plain.setTypeface(Typeface.DEFAULT);
		String text = "Satellites 12 / 24";
		// The widths match the asset font exactly.
		assertEquals(asset.measureText(text), view.getPaint().measureText(text), 0);
		// They also differ from the default typeface by more than half a pixel, which shows the
		// font really changed.
		assertNotEquals(plain.measureText(text), view.getPaint().measureText(text), 0.5);
	}
}
