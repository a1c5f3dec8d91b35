/*
 * Each click flips NmeaFragment.expanded and animates the fragment's root view between a
 * remembered height and the scroll view's height, so the remembered height must be taken on the
 * expand before any collapse uses it.
 */
package com.evridor.gps;

import android.view.View;

/**
 * NMEA "more": expands the section to the scroll view's height, and a second tap brings it back
 * to the height it had.
 */
class SectionToggleListener implements View.OnClickListener {
    final NmeaFragment fragment;
    /**
     * Measured at the moment of expanding; zero until the first expand, and reused by the collapse
     * that follows.
     */
    int collapsedHeight;

    SectionToggleListener(NmeaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        View section = fragment.getView();
        fragment.expanded = !fragment.expanded;
        if (fragment.expanded) {
            collapsedHeight = section.getHeight();
            int scrollHeight = ((MainActivity) fragment.getActivity()).scrollView.getHeight();
            NmeaFragment.animateHeight(section, collapsedHeight, scrollHeight);
        } else {
            // Starts from the current height rather than the scroll height, so a collapse begins
            // where the section actually is.
            NmeaFragment.animateHeight(section, section.getHeight(), collapsedHeight);
        }
    }
}
