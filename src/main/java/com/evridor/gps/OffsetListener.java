/*
 * Receives the new scroll position first, then the previous one.
 */
package com.evridor.gps;

/**
 * Told by ResponsiveScrollView of each change of its scroll offset.
 */
public interface OffsetListener {
    void onOffsetChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
