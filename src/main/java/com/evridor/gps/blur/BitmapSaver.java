/*
 * Static helpers: save writes a bitmap as PNG and swallows I/O errors, and getImageWidth gives the
 * width blurred images are produced at.
 */
package com.evridor.gps.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files and tells the width they are shown at.
 */
public class BitmapSaver {
	protected static final String TAG = BitmapSaver.class.getSimpleName();

	/**
	 * Writes the bitmap as PNG. A failed write is logged.
	 */
	public static void save(Bitmap bitmap, File file) {
		// try-with-resources closes the stream even if compress throws; the quality 100 has no
		// effect on lossless PNG.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// Only logged, so callers cannot tell that a save failed; a missing directory also
			// ends up here, as a FileNotFoundException.
			Log.e(TAG, "save failed " + e);
		}
	}

	/**
	 * The screen's width in pixels.
	 */
	public static int getImageWidth(Context context) {
		// Full display width in pixels, which changes with orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
