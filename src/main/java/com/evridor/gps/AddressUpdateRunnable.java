/*
 * Fills the address panel on the UI thread from strings captured at construction: the address
 * text, a combined area row, a phone row and the time of the update. Rows with no data are hidden
 * and their text cleared, so nothing stale from an earlier address remains visible.
 */
package com.evridor.gps;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * adminArea, subAdminArea and phone may each be null; run() checks them before use.
 */
class AddressUpdateRunnable implements Runnable {
    final AddressFragment fragment;
    final String addressText;
    final String adminArea;
    final String subAdminArea;
    final String phone;

    AddressUpdateRunnable(AddressFragment fragment, String addressText, String adminArea,
                          String subAdminArea, String phone) {
        this.fragment = fragment;
        this.addressText = addressText;
        this.adminArea = adminArea;
        this.subAdminArea = subAdminArea;
        this.phone = phone;
    }

    @Override
    public void run() {
        // The failed state hides this title, so a success must show it again.
        fragment.addressTitleView.setVisibility(View.VISIBLE);

        fragment.addressView.setText(addressText);
        // A newline is added only when both areas are present, e.g. ("A", "B") gives "A\nB",
        // (null, "B") gives "B" and ("A", "") gives "A".
        StringBuilder adminAreaStringBuilder = new StringBuilder();
        if (adminArea != null) {
            adminAreaStringBuilder.append(adminArea);
            if (subAdminArea != null && subAdminArea.length() > 0) {
                adminAreaStringBuilder.append("\n");
            }
        }
        // An empty subAdminArea is skipped just like null; an empty adminArea is appended but adds
        // nothing.
        if (subAdminArea != null && subAdminArea.length() > 0) {
            adminAreaStringBuilder.append(subAdminArea);
        }
        // The row is hidden when both areas are null or empty.
        if (adminAreaStringBuilder.length() > 0) {
            fragment.adminAreaLayout.setVisibility(View.VISIBLE);
            fragment.adminAreaView.setText(adminAreaStringBuilder.toString());
        } else {
            fragment.adminAreaLayout.setVisibility(View.GONE);
            fragment.adminAreaView.setText("");
        }

        // The phone row is hidden when the number is empty.
        if (phone != null && phone.length() > 0) {
            fragment.phoneLayout.setVisibility(View.VISIBLE);
            fragment.phoneView.setText(phone);
        } else {
            fragment.phoneLayout.setVisibility(View.GONE);
            fragment.phoneView.setText("");
        }

        // Shows the wall-clock time at which this runnable ran, in the device's default zone, not
        // the fix time, e.g. 14:05:09.
        fragment.timeAgoLayout.setVisibility(View.VISIBLE);
        Date date = new Date(System.currentTimeMillis());
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(tz);
        fragment.timeAgoView.setText(sdf.format(date));
    }
}
