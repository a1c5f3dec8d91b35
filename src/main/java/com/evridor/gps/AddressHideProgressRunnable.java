/*
 * Holds the AddressFragment it changes and touches only its refresh button and progress bar; view
 * changes belong on the UI thread, so it is meant to be posted there.
 */
package com.evridor.gps;

import android.view.View;

/**
 * Restores the refresh button and removes the spinner from the layout.
 */
class AddressHideProgressRunnable implements Runnable {
    final AddressFragment fragment;

    AddressHideProgressRunnable(AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshButton.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the spinner gives up its space in the layout.
        fragment.progressBar.setVisibility(View.GONE);
    }
}
