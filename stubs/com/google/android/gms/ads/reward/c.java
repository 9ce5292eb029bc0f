// Stand-in for the ad SDK's reward listener (shrunk name); the ad SDK is not rebuilt.
package com.google.android.gms.ads.reward;

public interface c {}
