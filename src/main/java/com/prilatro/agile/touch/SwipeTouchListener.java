/*
 * Detects only horizontal flings through a GestureDetector and reports them as swipe right or
 * swipe left. Subclasses override the two empty callbacks. Vertical or short flings are not
 * handled.
 */
package com.prilatro.agile.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Provides a basic swipe-only touch event handler.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    protected SwipeTouchListener(final Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeFlingListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    private final class SwipeFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claims the down event, so the rest of the gesture reaches the detector.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only a mostly horizontal move counts, with distance and velocity both above 100.
                // For example, dx 120 and dy 30 at 400 speed gives a right swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // False when no swipe fired, including after a caught exception.
            return result;
        }
    }
}
