/*
 * Sizes three of the activity's fragment views from the scroll view's measured height once layout
 * has run: status gets the full height, sky three quarters and NMEA one third.
 */
package com.evridor.gps;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class LayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    LayoutSizer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run only once, on the first layout pass.
        activity.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int newHeight = activity.scrollView.getMeasuredHeight();
        ViewGroup.LayoutParams params = activity.statusFragment.getView().getLayoutParams();
        params.height = newHeight;
        activity.statusFragment.getView().setLayoutParams(params);

        params = activity.skyFragment.getView().getLayoutParams();
        // Integer division truncates, e.g. 1000 px gives 750 here and 333 below.
        params.height = newHeight * 3 / 4;
        activity.skyFragment.getView().setLayoutParams(params);

        params = activity.nmeaFragment.getView().getLayoutParams();
        params.height = newHeight / 3;
        activity.nmeaFragment.getView().setLayoutParams(params);
    }
}
