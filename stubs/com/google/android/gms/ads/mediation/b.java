// Stand-in for the ad SDK's mediation adapter type (shrunk name); the ad SDK is not rebuilt.
package com.google.android.gms.ads.mediation;

public interface b {}
