// Stand-in for the ad SDK's logger (shrunk name).
package com.google.android.gms.internal;

import android.util.Log;

public final class aa {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
