/*
 * Static helper that multiplies by the display density, e.g. 8 dp at density 2 gives 16 px.
 */
package com.evridor.gps;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
class DensityUtil {

    static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
