/*
 * Builds MotionEvents and dispatches them straight to a view, letting the main looper run in
 * between as real input would. send dispatches one event, recycles it and idles 10 milliseconds,
 * and drag and the moves of stroke go through it. drag makes a straight five-step swipe. stroke
 * can hold a long press before following its points.
 */
package com.prilatro.agile;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Sends a finger's touch events to a view, as the window would. */
final class Touch {
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Five linear steps 10 milliseconds apart; a drag from y 200 to y 20 moves through 164,
        // 128, 92, 56 and 20.
        for (int step = 1; step <= 5; step++) {
            send(view, down, down + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5);
        }
        send(view, down, down + 60, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Draws a stroke through the points, with a long press first when asked; no idle after the lift. */
    static void stroke(View view, boolean longPress, float... xy) {
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // Holding one simulated second after the down makes it a long press.
        if (longPress) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The floats are x, y pairs; each segment from one point to the next is split into ten
        // moves.
        for (int i = 2; i < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                send(view, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        xy[i - 2] + (xy[i] - xy[i - 2]) * step / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 10);
            }
        }
        // The lift is dispatched directly, not through send, so the caller decides when posted
        // work runs.
        MotionEvent up = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling 10 milliseconds after each event runs work posted by the view and moves the
        // simulated clock forward.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
