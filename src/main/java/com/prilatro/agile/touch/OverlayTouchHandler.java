/*
 * Passes ordinary touches to a GestureDetector that turns flings into four swipe callbacks and
 * reports long presses. After a long press, the events that follow are sent to the host's
 * GestureOverlayView instead. The first forwarded event is rewritten as ACTION_DOWN and ACTION_UP
 * ends the redirect. The long-press flag lives in the inner listener and is shared by onTouch and
 * onLongPress.
 */
package com.prilatro.agile.touch;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prilatro.agile.overlay.GestureOverlayHost;

/**
 * Provides a touch event handler for detecting {@link android.view.GestureDetector}-like swipe
 * events, as well as a long press which dispatches all subsequent touch events to another view.
 *
 * The target view must be specified in the host {@link Activity} using the {@link GestureOverlayHost} interface.
 * Also, only one target view may be present at any given time.
 */
public class OverlayTouchHandler implements View.OnTouchListener {
    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * detector is built.
     */
    private FlingListener flingListener = new FlingListener();
    private final GestureDetector gestureDetector;
    private GestureOverlayHost overlayHost;
    private boolean actionDownSent;

    protected OverlayTouchHandler(final Context ctx) {
        gestureDetector = new GestureDetector(ctx, flingListener);
        // A context that does not implement GestureOverlayHost throws ClassCastException here.
        overlayHost = (GestureOverlayHost) ctx;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (flingListener.longPressed) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                if (!actionDownSent) {
                    // The overlay never saw the real down event, which went to the detector, so it
                    // gets one synthesized start.
                    actionDownSent = true;
                    event.setAction(MotionEvent.ACTION_DOWN);
                }
            } else {
                // The up event clears the mode and is still forwarded, so the overlay sees the
                // gesture end.
                flingListener.longPressed = false;
                actionDownSent = false;
            }

            // The overlay receives screen coordinates rather than coordinates local to this view.
            event.setLocation(event.getRawX(), event.getRawY());
            GestureOverlayView overlay = overlayHost.getOverlay();
            // With no overlay present, the event falls through to the gesture detector.
            if (overlay != null) {
                return overlay.dispatchTouchEvent(event);
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeUp() {}

    public void onSwipeDown() {}

    public void onLongPressed(MotionEvent event) {}

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        boolean longPressed;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claims the down event, so the view keeps receiving the rest of the sequence needed
            // to detect flings.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The dominant axis decides, and both the distance and the velocity must exceed
                // 100. For example, a move of -150 in x and 40 in y at -500 in x speed is a left
                // swipe.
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
                else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception, such as a null start event, is printed and the fling is reported
                // as unhandled.
                exception.printStackTrace();
            }

            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Set before the callback, so the events that follow are already redirected to the
            // overlay.
            longPressed = true;
            onLongPressed(e);
        }
    }
}
