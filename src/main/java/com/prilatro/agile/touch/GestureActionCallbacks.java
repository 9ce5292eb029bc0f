package com.prilatro.agile.touch;

/**
 * Callbacks for a drag on LinearRevealerLayout.
 */
public abstract class GestureActionCallbacks {
    /**
     * Receives the index of the child revealed when the drag starts.
     */
    public abstract void onDragStarted(int index);
    /**
     * Receives the indices of the child revealed before and after the release, from and to.
     */
    public abstract void onReferenceChanged(int from, int to);
    public abstract void onDragReleased();
}
