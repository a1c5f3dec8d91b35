/*
 * blur runs a horizontal pass from pixels into rows, then a vertical pass from rows back into
 * pixels, and copies the result into a new ARGB_8888 bitmap; blurLine handles one line given by
 * start and step, at a cost of count * (2 * radius + 1) reads.
 */
package com.evridor.gps.blur;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the average of its neighbours within the radius, weighted by
 * radius + 1 - distance, first along the rows and then along the columns. Edge pixels are
 * repeated past the border.
 */
public class StackBlur {

	/**
	 * Returns a new bitmap; the input is left as it is.
	 */
	public static Bitmap blur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);

		// A second buffer, because each pass reads unblurred values that an in-place write would
		// overwrite.
		int[] rows = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Row y starts at y * w and advances by 1.
			blurLine(pixels, rows, y * w, 1, w, radius);
		}
		for (int x = 0; x < w; x++) {
			// Column x starts at x and advances by w, writing the final values back into pixels.
			blurLine(rows, pixels, x, w, h, radius);
		}

		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Blurs the count pixels of one row or column, found at start, start + step, ..., into out.
	 */
	private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
		for (int i = 0; i < count; i++) {
			long a = 0, r = 0, g = 0, b = 0, weights = 0;
			for (int d = -radius; d <= radius; d++) {
				// Clamping repeats the edge pixel: with count 20 and i = 19, d = 3 reads index 19
				// again.
				int j = Math.min(count - 1, Math.max(0, i + d));
				int p = in[start + j * step];
				// Radius 3 gives weights 1, 2, 3, 4, 3, 2, 1, which sum to 16; a negative radius
				// leaves weights at 0 and the long division below throws ArithmeticException.
				int weight = radius + 1 - Math.abs(d);
				// >>> keeps alpha unsigned; the other channels are masked after a signed shift.
				a += (p >>> 24) * weight;
				r += ((p >> 16) & 0xff) * weight;
				g += ((p >> 8) & 0xff) * weight;
				b += (p & 0xff) * weight;
				weights += weight;
			}
			// Division truncates: 255 * 6 / 16 = 95.6 gives 95. With radius 0 each pixel is copied
			// unchanged.
			out[start + i * step] = (int) (a / weights) << 24 | (int) (r / weights) << 16
					| (int) (g / weights) << 8 | (int) (b / weights);
		}
	}
}
