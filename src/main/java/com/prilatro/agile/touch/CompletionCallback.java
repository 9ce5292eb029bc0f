package com.prilatro.agile.touch;

public abstract class CompletionCallback {
    /**
     * Called once when the work is done.
     */
    public abstract void onComplete();
}
