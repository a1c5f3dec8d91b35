/*
 * Stores the computed alpha in the activity's shared overlayAlpha before applying it, so the
 * layout listeners can reapply the same value later.
 */
package com.evridor.gps;

/**
 * Fades the blurred header in as the sections scroll: alpha 0 at the top, 1 once scrolled by the
 * header image's height.
 */
class HeaderOffsetListener implements OffsetListener {
    final MainActivity activity;

    HeaderOffsetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: header 400 px tall, scrollY 200 gives 0.5; scrollY 800 gives 2, which Math.min
        // caps at 1.
        activity.overlayAlpha = Math.min(1f, (float) scrollY / activity.normalImage.getHeight());
        activity.blurredImage.setAlpha(activity.overlayAlpha);
    }
}
