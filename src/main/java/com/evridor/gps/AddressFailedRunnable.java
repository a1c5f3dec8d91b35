/*
 * Puts the address panel into its failed state on the UI thread: a failure message replaces the
 * address, and the title, area, phone and time rows are hidden.
 */
package com.evridor.gps;

import android.view.View;

class AddressFailedRunnable implements Runnable {
    final AddressFragment fragment;

    AddressFailedRunnable(AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.addressView.setText(R.string.address_failed);
        fragment.addressTitleView.setVisibility(View.GONE);
        fragment.adminAreaLayout.setVisibility(View.GONE);
        fragment.phoneLayout.setVisibility(View.GONE);
        fragment.timeAgoLayout.setVisibility(View.GONE);
    }
}
