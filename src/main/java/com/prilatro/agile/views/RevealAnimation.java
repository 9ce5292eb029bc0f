/*
 * Resizes a view's layout height from startHeight to targetHeight in proportion to interpolated
 * time. It writes the height and requests layout on every frame.
 */
package com.prilatro.agile.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * {@link Animation} that resizes its target's height
 *
 */
class RevealAnimation extends Animation {

    private View view;

    private final int targetHeight;

    private int startHeight;

    RevealAnimation(View view, int targetHeight, int currentHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        startHeight = currentHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With start 400, target 256 and interpolated time 0.25, this gives 400 - 36 = 364. The
        // int cast truncates any fraction.
        view.getLayoutParams().height = (int)(startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change while the animation runs.
        return true;
    }
}
