/*
 * Ignores which dialog and button fired it and delegates to MainActivity.openLocationSettings, so
 * any button it is attached to opens the settings.
 */
package com.evridor.gps;

import android.content.DialogInterface;

/**
 * OK of the GPS-off dialog: opens the location settings.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openLocationSettings();
    }
}
