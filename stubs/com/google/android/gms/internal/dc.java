// Stand-in for the ad SDK's interstitial manager (shrunk name): it keeps what it is given and
// loads no ad.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.c;

public final class dc {
    private final Context context;
    private AdListener adListener;
    private am internalListener;
    private c rewardListener;
    private cy request;
    private String adUnitId;
    private boolean immersive;
    private boolean shown;

    public dc(Context context) { this.context = context; }

    public void a() { shown = true; }

    public void a(AdListener listener) { adListener = listener; }

    public void a(am listener) { internalListener = listener; }

    public void a(cy request) { this.request = request; }

    public void a(c listener) { rewardListener = listener; }

    public void a(String adUnitId) { this.adUnitId = adUnitId; }

    public void a(boolean immersive) { this.immersive = immersive; }

    public void b(boolean immersive) { this.immersive = immersive; }
}
