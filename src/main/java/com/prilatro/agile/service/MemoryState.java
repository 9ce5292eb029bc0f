/*
 * Decides once, when the class first loads, whether the device counts as low on memory; the eager
 * singleton runs the check in its constructor, so every later call returns that cached answer.
 */
package com.prilatro.agile.service;

import com.prilatro.agile.helpers.MemoryInfo;

public class MemoryState {
    private static final MemoryState instance = new MemoryState();

    private boolean isLowRam;

    private MemoryState() {
        checkRam();
    }

    public static MemoryState getInstance() {
        return instance;
    }

    private void checkRam() {
        double total = MemoryInfo.getTotalMemory();
        // Threshold is 512 in the unit MemoryInfo.getTotalMemory returns; equal counts as low.
        isLowRam = total <= 512;
    }

    public boolean isLowRam() {
        return isLowRam;
    }
}
