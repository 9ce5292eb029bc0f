// Stand-in for the ad SDK's internal ad listener (shrunk name); the ad SDK is not rebuilt.
package com.google.android.gms.internal;

public interface am {}
