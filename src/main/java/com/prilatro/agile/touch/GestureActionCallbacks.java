package com.prilatro.agile.touch;

/**
 * Callbacks for an action taking no, one or two int arguments.
 */
public abstract class GestureActionCallbacks {
    /**
     * Implementations receive a single int argument.
     */
    public abstract void onIndexedAction(int index);
    /**
     * Implementations receive two int arguments, from and to.
     */
    public abstract void onRangedAction(int from, int to);
    public abstract void onAction();
}
