/*
 * On a tap, shows progress on the UI thread and queues message 0 on the fragment's handler,
 * replacing any still pending.
 */
package com.evridor.gps;

import android.view.View;

class AddressClickListener implements View.OnClickListener {
    final AddressFragment fragment;

    AddressClickListener(AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().runOnUiThread(new AddressProgressRunnable(this));

        fragment.handler.removeMessages(0);
        fragment.handler.sendEmptyMessage(0);
    }
}
