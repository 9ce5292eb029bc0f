// Stand-in for the ad SDK's mediation adapter class that AdRequest compares against.
package com.google.ads.mediation.admob;

public final class AdMobAdapter implements com.google.android.gms.ads.mediation.b {
}
