/*
 * Wraps a cy that is built from a cz which the Builder fills. The Builder's constructor creates
 * the cz and passes it a fixed string through b. Each chained setter forwards its argument to the
 * cz method with the same name and argument type. build() hands the cz to the private constructor,
 * which makes the cy, and a() gives that cy to callers such as g.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.b;
import com.google.android.gms.internal.cy;
import com.google.android.gms.internal.cz;

import java.util.Date;

public final class AdRequest {
    /**
     * The internal request to delegate to.
     */
    private final cy internalRequest;

    /**
     * Private constructor, instances are created via the builder.
     */
    private AdRequest(AdRequest.Builder p_Builder) {
        // Built from the builder's current state when build() is called.
        this.internalRequest = new cy(p_Builder.a);
    }

    public final cy a() {
        return this.internalRequest;
    }

    /**
     * Each setter returns this so calls can be chained; build() builds the request.
     */
    public static final class Builder {
        private final cz a;

        public Builder() {
            this.a = new cz();
            // This runs before any setter, so every builder's cz receives this literal through b.
            // a(Class, Bundle) may later pass the same literal to c.
            this.a.b("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public final AdRequest.Builder a(int p_Int) {
            this.a.a(p_Int);
            return this;
        }

        public final AdRequest.Builder a(Location p_Location) {
            this.a.a(p_Location);
            return this;
        }

        public final AdRequest.Builder a(Class<? extends b> p_Class, Bundle p_Bundle) {
            this.a.a(p_Class, p_Bundle);
            // Both conditions must hold. Bundle.getBoolean returns false for a missing key, so c
            // is called only when "_emulatorLiveAds" is explicitly true.
            if ((p_Class.equals(AdMobAdapter.class)) && (p_Bundle.getBoolean("_emulatorLiveAds"))) {
                this.a.c("B3EEABB8EE11C2BE770B684D95219ECB");
            }

            return this;
        }

        public final AdRequest.Builder a(String p_String) {
            this.a.a(p_String);
            return this;
        }

        public final AdRequest.Builder a(Date p_Date) {
            this.a.a(p_Date);
            return this;
        }

        public final AdRequest.Builder a(boolean p_Boolean) {
            this.a.a(p_Boolean);
            return this;
        }

        /**
         * Every call makes a new AdRequest and a new cy from this builder's single cz.
         */
        public final AdRequest build() {
            return new AdRequest(this);
        }

        public final AdRequest.Builder b(String p_String) {
            this.a.b(p_String);
            return this;
        }

        public final AdRequest.Builder b(boolean p_Boolean) {
            this.a.b(p_Boolean);
            return this;
        }
    }
}
