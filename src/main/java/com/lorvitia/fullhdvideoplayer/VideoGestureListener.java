/*
 * Receives horizontal scroll direction, vertical scroll percentage with side, and single taps.
 */
package com.lorvitia.fullhdvideoplayer;

public interface VideoGestureListener {
    void onHorizontalScroll(boolean forward);
    void onVerticalScroll(float percentage, int side);
    void onSingleTap();
}
