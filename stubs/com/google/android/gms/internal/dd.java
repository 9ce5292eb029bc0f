// Stand-in for the ad SDK's process-wide initialiser (shrunk name): it records the application id.
package com.google.android.gms.internal;

import android.content.Context;

public final class dd {
    private static final dd instance = new dd();
    private String applicationId;

    public static dd a() { return instance; }

    public void a(Context context, String applicationId, df settings) {
        this.applicationId = applicationId;
    }
}
