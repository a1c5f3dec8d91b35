/*
 * Writes an interpolated height into the view's layout params on every frame and requests layout;
 * willChangeBounds reports true so the parent relayouts during the run.
 */
package com.evridor.gps;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from one value to another.
 */
class HeightAnimation extends Animation {
    final View view;
    final int to;
    final int from;

    /**
     * Argument order is target height first, then start height.
     */
    HeightAnimation(View view, int to, int from) {
        this.view = view;
        this.to = to;
        this.from = from;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear: from 100 to 300 at interpolatedTime 0.25 gives 150; the cast truncates toward
        // zero.
        view.getLayoutParams().height = (int) (from + (to - from) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
