// Stand-in for the ad SDK's ad listener; the ad SDK is not rebuilt.
package com.google.android.gms.ads;

public class AdListener {}
