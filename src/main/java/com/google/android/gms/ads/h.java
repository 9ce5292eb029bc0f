package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.dd;
import com.google.android.gms.internal.df;

public class h {
    /**
     * Same as the three-argument form with no settings.
     */
    public static void a(Context context, String applicationId) {
        a(context, applicationId, (a)null);
    }

    @Deprecated
    public static void a(Context context, String applicationId, a settings) {
        // Null settings are passed on as null.
        dd.a().a(context, applicationId, settings == null ? null : settings.a());
    }

    public static final class a {
        private df a;

        final df a() {
            return this.a;
        }
    }
}
