// Stand-in for the ad SDK's ad listener (shrunk name); the ad SDK is not rebuilt.
package com.google.android.gms.ads;

public class a_2 {}
