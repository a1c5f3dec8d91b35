/*
 * Reads the event file line by line and turns each line into a GpsDevice call; sat lines
 * accumulate, and any other line first flushes them as one status. After the last line it flushes
 * again and lets 3 s pass. It then scrolls page by page, copies the window into a bitmap each time
 * and paints the copies left to right into target/screen.png.
 */
package com.evridor.gps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: launches MainActivity as Android would, delivers as the GPS device the events of the
 * file named by -Dgps.events, lets a few seconds of the app's clock pass and writes a PNG of the
 * screen, one picture a scroll position side by side. Run by the README's start command, not by the tests.
 * Events, one a line: fix LAT LON [ALTITUDE SPEED ACCURACY BEARING], sat PRN SNR ELEVATION
 * AZIMUTH USED, nmea SENTENCE, heading DEGREES. Consecutive sat lines make one satellite status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class GpsLauncher {

	@Test
	public void start() throws Exception {
		GpsDevice device = new GpsDevice();
		MainActivity activity = device.start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("gps.events")))) {
			// Splits off the keyword once, so f[1] keeps an nmea sentence whole, spaces included;
			// an empty line gives f[0] "", which falls to default.
			String[] f = line.trim().split("\\s+", 2);
			// The remaining words; a keyword without arguments gives an empty array, and fix or
			// sat with too few words throws ArrayIndexOutOfBoundsException.
			String[] v = f.length > 1 ? f[1].split("\\s+") : new String[0];
			// Any line that is not sat closes a run of sat lines, so satellites listed after a fix
			// form a new status.
			if (!f[0].equals("sat")) {
				device.sendSatellites();
			}
			switch (f[0]) {
			case "fix":
				Location location = device.fix(Double.parseDouble(v[0]), Double.parseDouble(v[1]));
				// Optional fields fill in order: a fix line with four numbers sets altitude and
				// speed only.
				if (v.length > 2) location.setAltitude(Double.parseDouble(v[2]));
				if (v.length > 3) location.setSpeed(Float.parseFloat(v[3]));
				if (v.length > 4) location.setAccuracy(Float.parseFloat(v[4]));
				if (v.length > 5) location.setBearing(Float.parseFloat(v[5]));
				device.send(location);
				break;
			case "sat":
				device.satellite(Integer.parseInt(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
						Float.parseFloat(v[3]), Boolean.parseBoolean(v[4]));
				break;
			case "nmea":
				device.nmea(f[1]);
				break;
			case "heading":
				device.heading(Float.parseFloat(v[0]));
				break;
			default:
				// Unknown keywords are skipped, though they have already flushed pending
				// satellites.
				break;
			}
		}
		device.sendSatellites();
		// Three seconds of app clock let delayed work posted on the main looper run before the
		// picture is taken.
		device.pass(Duration.ofSeconds(3));

		// One screen picture a scroll position, side by side, till the last section shows.
		View screen = activity.getWindow().getDecorView();
		// Ceiling division: content 1500 px in a 600 px viewport gives (1500 + 599) / 600 = 3
		// pages.
		int pages = (activity.linearLayout.getHeight() + activity.scrollView.getHeight() - 1) / activity.scrollView.getHeight();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth() * pages, screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		for (int page = 0; page < pages; page++) {
			// ScrollView clamps to its range, so the last page may scroll less than asked and
			// overlap the one before it.
			activity.scrollView.scrollTo(0, page * activity.scrollView.getHeight());
			device.settle();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			// The listener is empty and is called through a main-looper handler, which the
			// following settle drains before shot is drawn.
			PixelCopy.request(activity.getWindow(), shot, result -> { }, new Handler(Looper.getMainLooper()));
			device.settle();
			// Page n is drawn at x = n * screen width.
			canvas.drawBitmap(shot, page * screen.getWidth(), 0, null);
		}
		// Resolved against the working directory; if the target directory is missing,
		// FileOutputStream throws.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: " + file);
	}
}
