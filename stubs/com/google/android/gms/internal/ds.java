// Stand-in for the ad SDK's video-callback wrapper (shrunk name).
package com.google.android.gms.internal;

import com.google.android.gms.ads.i;

public class ds {
    private final i.VideoLifecycleCallbacks callbacks;

    public ds(i.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
