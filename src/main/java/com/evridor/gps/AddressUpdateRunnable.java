package com.evridor.gps;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Fills the address card from values built elsewhere; it touches views, so it must run on the UI
 * thread.
 */
class AddressUpdateRunnable implements Runnable {
    final AddressFragment fragment;
    final String title;
    final String addressLine1;
    final String addressLine2;
    final String accuracyInfo;

    AddressUpdateRunnable(AddressFragment fragment, String title, String addressLine1,
                          String addressLine2, String accuracyInfo) {
        this.fragment = fragment;
        this.title = title;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.accuracyInfo = accuracyInfo;
    }

    @Override
    public void run() {
        fragment.addressTitleView.setVisibility(View.VISIBLE);

        fragment.addressView.setText(title);
        // A newline is added only when both lines are present, e.g. ("A", "B") gives "A\nB",
        // (null, "B") gives "B" and ("A", "") gives "A".
        StringBuilder adminAreaStringBuilder = new StringBuilder();
        if (addressLine1 != null) {
            adminAreaStringBuilder.append(addressLine1);
            if (addressLine2 != null && addressLine2.length() > 0) {
                adminAreaStringBuilder.append("\n");
            }
        }
        if (addressLine2 != null && addressLine2.length() > 0) {
            adminAreaStringBuilder.append(addressLine2);
        }
        // The row is hidden when both lines are null or empty.
        if (adminAreaStringBuilder != null && adminAreaStringBuilder.length() > 0) {
            fragment.adminAreaLayout.setVisibility(View.VISIBLE);
            fragment.adminAreaView.setText(adminAreaStringBuilder.toString());
        } else {
            fragment.adminAreaLayout.setVisibility(View.GONE);
            fragment.adminAreaView.setText("");
        }

        // The accuracy text goes into the phone row, which is hidden when it is empty.
        if (accuracyInfo != null && accuracyInfo.length() > 0) {
            fragment.phoneLayout.setVisibility(View.VISIBLE);
            fragment.phoneView.setText(accuracyInfo);
        } else {
            fragment.phoneLayout.setVisibility(View.GONE);
            fragment.phoneView.setText("");
        }

        fragment.timeAgoLayout.setVisibility(View.VISIBLE);
        // This is the time of this update, not of the fix, in the device's local zone.
        Date date = new Date(System.currentTimeMillis());
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(tz);
        fragment.timeAgoView.setText(sdf.format(date));
    }
}
