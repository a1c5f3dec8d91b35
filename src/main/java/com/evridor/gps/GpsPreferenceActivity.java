/*
 * Builds the whole screen from R.xml.preferences; choices go to the default shared preferences,
 * and a changed unit shows from the next fix on.
 */
package com.evridor.gps;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the coordinate unit.
 */
public class GpsPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
