/*
 * Inherits onLayoutChange unchanged, so a layout of whichever view it is attached to reapplies
 * overlayAlpha to blurredImage.
 */
package com.evridor.gps;

/**
 * After each layout of the normal image, the blurred image over it keeps its alpha.
 */
class NormalImageLayoutListener extends BlurredImageLayoutListener {

    NormalImageLayoutListener(MainActivity activity) {
        super(activity);
    }
}
