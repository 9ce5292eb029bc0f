// Stand-in for the ad SDK's video-callback wrapper (shrunk name).
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController;

public class ds {
    private final VideoController.VideoLifecycleCallbacks callbacks;

    public ds(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
