/*
 * Swaps the address panel's refresh button for its progress bar; INVISIBLE keeps the button's
 * space in the layout, so nothing shifts.
 */
package com.evridor.gps;

import android.view.View;

class AddressProgressRunnable implements Runnable {
    final AddressClickListener clickListener;

    AddressProgressRunnable(AddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.fragment.refreshButton.setVisibility(View.INVISIBLE);
        clickListener.fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
