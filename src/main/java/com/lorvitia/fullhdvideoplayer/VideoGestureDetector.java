/*
 * Turns raw gestures on one view into the three VideoGestureListener calls. The direction that
 * moved more decides between a seek and a vertical scroll, and the vertical scroll carries which
 * half of the view the finger is on. The view is kept so that each call can read its current width
 * and height.
 */
package com.lorvitia.fullhdvideoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the gestures on the video into VideoGestureListener calls: a horizontal scroll, a
 * vertical scroll on the left or right half of the view, and a single tap.
 */
public class VideoGestureDetector extends GestureDetector.SimpleOnGestureListener {
    /**
     * Side values passed to onVerticalScroll; MainActivity compares against LEFT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    View view;
    VideoGestureListener videoGestureListener;

    public VideoGestureDetector(View view, VideoGestureListener videoGestureListener) {
        this.view = view;
        this.videoGestureListener = videoGestureListener;
    }

    /**
     * The detector reports the rest of a gesture only when its down is taken.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Called for each move. distanceX and distanceY run from the new point back to the last one,
     * so a move to the right gives a negative distanceX and a move up a positive distanceY.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each move event is classified on its own, so one drag can send both kinds of calls. For
        // example, distanceX -12 and distanceY 3 gives a forward seek; equal values count as
        // vertical.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            videoGestureListener.onHorizontalScroll(distanceX < 0);
        } else {
            // The side comes from the finger's current point, not from where the drag began.
            int side = e2.getX() < view.getWidth() / 2 ? LEFT : RIGHT;
            // The distance becomes a share of the height: a 100 px move up on a 1000 px view gives
            // 0.1, and a move down gives a negative share.
            videoGestureListener.onVerticalScroll(distanceY / view.getHeight(), side);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Fires when a finger lifts without having moved, the tap that Device.drag makes with no
        // moves.
        videoGestureListener.onSingleTap();
        return true;
    }
}
