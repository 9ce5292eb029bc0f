/*
 * Both initialize overloads end in one call on the object that dd.a() returns. The call passes the
 * context, the application ID and the Settings' df, or null when no Settings is given.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.dd;
import com.google.android.gms.internal.df;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        initialize(context, applicationId, null);
    }

    @Deprecated
    public static void initialize(Context context, String applicationId, Settings settings) {
        dd.a().a(context, applicationId, settings == null ? null : settings.a());
    }

    public static final class Settings {
        private df a;

        final df a() {
            return this.a;
        }
    }
}
