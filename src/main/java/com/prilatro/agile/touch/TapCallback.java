package com.prilatro.agile.touch;

public abstract class TapCallback {
    /**
     * Called once for each tap.
     */
    public abstract void onTap();
}
