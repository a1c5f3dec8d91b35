/*
 * Reapplies MainActivity's shared overlayAlpha to blurredImage after every layout pass, so a
 * relayout cannot leave the image at an alpha other than the one the last scroll set.
 */
package com.evridor.gps;

import android.view.View;

/**
 * After each layout of the blurred image, keeps it at the alpha the scroll offset gave it.
 */
class BlurredImageLayoutListener implements View.OnLayoutChangeListener {
    final MainActivity activity;

    BlurredImageLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reads the stored field instead of recomputing from the scroll, so the value
        // HeaderOffsetListener wrote last wins.
        activity.blurredImage.setAlpha(activity.overlayAlpha);
    }
}
