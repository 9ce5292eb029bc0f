// Stand-in for the ad SDK's internal settings holder (shrunk name); the ad SDK is not rebuilt.
package com.google.android.gms.internal;

public class df {}
