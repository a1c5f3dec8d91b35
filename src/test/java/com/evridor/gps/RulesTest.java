/*
 * Checks pure rules without laying out an activity: the thresholds of getSignalColor, and
 * StackBlur's distance weighting, edge repetition and untouched input, on a 20x3 bitmap that is
 * black on its left half and white on its right.
 */
package com.evridor.gps;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evridor.gps.blur.StackBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the sky plot, the signal bars and the header rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void signalColourStepsEveryTenSnrAndGreysSatellitesOutOfTheFix() {
		// Outside the fix the colour is the same grey whatever the SNR.
		assertEquals(0xFFCCCCCC, SatsGraphView.getSignalColor(false, 45));
		// Boundary pairs: 9.9 and 10 fall in different bands, as do 29.9 and 30; 40 reaches the
		// top band.
		assertEquals(0xFFFF4500, SatsGraphView.getSignalColor(true, 9.9f));
		assertEquals(0xFFFFA500, SatsGraphView.getSignalColor(true, 10));
		assertEquals(0xFFFFFF00, SatsGraphView.getSignalColor(true, 29.9f));
		assertEquals(0xFF9ACD32, SatsGraphView.getSignalColor(true, 30));
		assertEquals(0xFF00FF00, SatsGraphView.getSignalColor(true, 40));
	}

	@Test
	public void stackBlurWeighsNeighboursByDistanceAndRepeatsEdges() {
		Bitmap edge = Bitmap.createBitmap(20, 3, Bitmap.Config.ARGB_8888);
		edge.eraseColor(Color.BLACK);
		for (int x = 10; x < 20; x++) {
			for (int y = 0; y < 3; y++) {
				edge.setPixel(x, y, Color.WHITE);
			}
		}
		// Radius 3 across the step between x 9 and x 10.
		Bitmap blurred = StackBlur.blur(edge, 3);
		// At x = 9 the white pixels 10, 11, 12 weigh 3 + 2 + 1 of 16: 255 * 6 / 16 = 95.
		assertEquals(Color.rgb(95, 95, 95), blurred.getPixel(9, 1));
		// Far from the step, edge repetition keeps the black corner pure, and the white one at the
		// other end.
		assertEquals(Color.BLACK, blurred.getPixel(0, 0));
		assertEquals(Color.WHITE, blurred.getPixel(19, 2));
		// The source bitmap is unchanged.
		assertEquals(Color.BLACK, edge.getPixel(9, 1));
	}
}
