/*
 * Lets the user drag to change this layout's own height, then on release animates it to the bottom
 * edge of the nearest child marked as a reference. On the first layout pass, collectReferences
 * records each reference child's index and its bottom plus bottom padding. It takes minHeight and
 * maxHeight from the first and last of these and reveals the child marked initial. handleTouch
 * changes the height by each move delta while those bounds allow. On release it notifies the
 * GestureActionCallbacks listener and calls revealChild, which runs a RevealAnimation.
 * currentIndex holds the last revealed child and is reported to the listener.
 */
package com.prilatro.agile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.prilatro.agile.R;
import com.prilatro.agile.touch.GestureActionCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Extensible LinearLayout that reveals a child when dragged with
 * finger to relevant nearest position
 *
 */
public class LinearRevealerLayout extends LinearLayout {

    /**
     * Set after the first onLayout so that references are collected only once.
     */
    private boolean laidOut;

    /**
     * Position of the first reference and the lower bound for collapsing in handleTouch; maxHeight
     * is the last reference's position and bounds spreading.
     */
    private int minHeight;

    private int maxHeight;

    /**
     * Y of the previous touch event, against which each move delta is measured.
     */
    private float lastY;

    private int initialIndex;

    /**
     * Index last passed to revealChild; it is 0 until the first reveal.
     */
    private int currentIndex;

    private ArrayList<Reference> references = new ArrayList<>();

    private GestureActionCallbacks listener;

    public LinearRevealerLayout(Context context) {
        super(context);
        setOnTouchListener(mTouchListener);
    }

    public LinearRevealerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(mTouchListener);
    }

    public LinearRevealerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(mTouchListener);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup converts params that fail this check through
        // generateLayoutParams(LayoutParams), so collectReferences can always cast to
        // RevealLayoutParams.
        return p instanceof RevealLayoutParams;
    }

    @Override
    public RevealLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RevealLayoutParams(getContext(), attrs);
    }

    /** Children added in code get reveal params too, marked neither initial nor reference. */
    @Override
    protected RevealLayoutParams generateDefaultLayoutParams() {
        return new RevealLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected RevealLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new RevealLayoutParams(super.generateLayoutParams(p));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // revealInitial changes the height and triggers more layout passes. Without this flag,
        // every pass would append duplicate references.
        if(!laidOut) {
            collectReferences();
            laidOut = true;
        }
    }

    /**
     * Height at which the child is fully shown: its bottom edge plus bottom padding. For example,
     * a bottom of 240 with padding 16 gives 256.
     */
    private int getChildBottom(View child) {
        return child.getBottom() + getPaddingBottom();
    }

    private void revealChild(final int index, boolean animated) {
        final int desiredHeight = getChildBottom(getChildAt(index));
        // This is set before any animation ends, so the listener and later drags see the target
        // index straight away.
        currentIndex = index;
        if(animated) {
            // Animates from the current measured height to the target over 300 ms, slowing near
            // the end. From 400 to 256, the height is 328 at interpolated time 0.5.
            Animation a = new RevealAnimation(this, desiredHeight, getMeasuredHeight());
            a.setDuration(300);
            a.setInterpolator(new DecelerateInterpolator());
            startAnimation(a);
        } else {
            getLayoutParams().height = desiredHeight;
            requestLayout();
        }
    }

    public void revealInitial() {
        revealChild(initialIndex, true);
    }

    private final OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouch(event);
        }
    };

    /**
     * onDragReleased brackets onReferenceChanged, which fires only when the target differs, and
     * must run before revealChild overwrites currentIndex.
     */
    private void onReferenceChanged(Reference newReference) {
        if(listener != null) {
            listener.onDragReleased();
            if(newReference.index != currentIndex) {
                listener.onReferenceChanged(currentIndex, newReference.index);
            }
            listener.onDragReleased();
        }
    }

    private boolean handleTouch(MotionEvent event) {
        final float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDragStarted();
                break;
            case MotionEvent.ACTION_UP:
                // The nearest reference is judged by the measured height at the moment of release.
                final Reference nearest = getNearestReference();
                onReferenceChanged(nearest);
                revealChild(nearest.index, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is rounded to whole pixels. A move from y 120.4 to 131.0 gives 10.6,
                // which rounds to 11, so a height of 300 becomes 311.
                final float change = Math.round(currentY - lastY);
                final int currentHeight = getMeasuredHeight();
                // A zero delta changes nothing. The bounds are tested on the height before the
                // step, so a single step can end beyond minHeight or maxHeight.
                final boolean go = (
                    (change < 0 && currentHeight >= minHeight && currentY <= maxHeight) || // Collapse
                    (change > 0 && currentHeight <= maxHeight)                             // Spread
                );
                if(go) {
                    getLayoutParams().height = Math.round(getMeasuredHeight() + change);
                    requestLayout();
                }
                break;
        }
        // ACTION_DOWN sets lastY, which seeds the first move delta. ACTION_UP resets it to 0.
        lastY = event.getAction() != MotionEvent.ACTION_UP ? event.getY() : 0;
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    private void onDragStarted() {
        if(listener != null) {
            listener.onDragStarted(currentIndex);
        }
    }

    /**
     * references must be non-empty. collectReferences calls this and getLastReference
     * unconditionally, so a layout with no reference child throws IndexOutOfBoundsException on its
     * first layout.
     */
    private Reference getFirstReference() {
        return references.get(0);
    }

    private Reference getLastReference() {
        return references.get( references.size() - 1 );
    }

    private Reference getNearestReference() {
        // Sorting a copy keeps references in child order, which getFirstReference and
        // getLastReference depend on. For example, at height 300 with references at 200 and 380,
        // the distances are 100 and 80, so 380 is chosen.
        ArrayList<Reference> copy = new ArrayList<>(references);
        Collections.sort(copy, new Comparator<Reference>() {
            // Captured once, when the comparator is created, so the whole sort uses the height at
            // release.
            int center = getMeasuredHeight();
            @Override
            public int compare(Reference lhs, Reference rhs) {
                return( Math.abs(lhs.position - center) < Math.abs(rhs.position - center) ) ? -1 : 1;
            }
        });
        return copy.get(0);
    }

    private void collectReferences() {
        for(int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final RevealLayoutParams layoutParams = (RevealLayoutParams) child.getLayoutParams();
            if(layoutParams.isReference) {
                references.add(new Reference(i, getChildBottom(child)));
            }
            // With several initial children, each one triggers revealInitial and the last one's
            // index stays in initialIndex. With none, initialIndex stays 0 and nothing is revealed
            // here.
            if(layoutParams.isInitial) {
                initialIndex = i;
                revealInitial();
            }
        }
        minHeight = getFirstReference().position;
        maxHeight = getLastReference().position;
    }

    public void setListener(GestureActionCallbacks listener) {
        this.listener = listener;
    }

    public static class RevealLayoutParams extends LayoutParams {

        /** Whether this view is a reference to flat into **/
        private boolean isReference;

        /** Whether this view is initially revealed **/
        private boolean isInitial;

        public RevealLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Indexes 0 and 1 of this styleable are read as isInitial and isReference, both false
            // by default. recycle releases the TypedArray.
            TypedArray params = c.obtainStyledAttributes(attrs, R.styleable.LinearRevealerLayout_Layout);
            isInitial = params.getBoolean(0, false);
            isReference = params.getBoolean(1, false);
            params.recycle();
        }

        public RevealLayoutParams(LayoutParams source) {
            // Both flags stay false here, including for params converted through
            // generateLayoutParams(LayoutParams).
            super(source);
        }
    }
}
