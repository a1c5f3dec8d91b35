/*
 * Carries the refresh outcome to the UI thread; hasFix remembers which flipper child is showing,
 * so the child changes only when the outcome changes.
 */
package com.evridor.gps;

/**
 * Runs on the UI thread: with new data the status line shows the last fix time, without it the
 * text that waits for a fix.
 */
class StatusFlipRunnable implements Runnable {
    final StatusFragment fragment;
    /**
     * True when data arrived since the previous refresh; it becomes the new hasFix.
     */
    final boolean dataChanged;

    StatusFlipRunnable(StatusFragment fragment, boolean dataChanged) {
        this.fragment = fragment;
        this.dataChanged = dataChanged;
    }

    @Override
    public void run() {
        if (dataChanged) {
            fragment.lastPosDateView.setText(fragment.lastUpdateTime);
        }
        // Flips only on a change, so the fade does not replay on every refresh.
        if (fragment.hasFix != dataChanged) {
            fragment.hasFix = dataChanged;
            // Child 1 holds the last-fix line and child 0 the waiting text.
            fragment.statusFlipper.setDisplayedChild(dataChanged ? 1 : 0);
        }
    }
}
