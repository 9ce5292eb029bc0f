// Stand-in for the ad SDK's built ad request (shrunk name).
package com.google.android.gms.internal;

public final class cy {
    private final cz builder;

    public cy(cz builder) {
        this.builder = builder;
    }
}
