package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.b;
import com.google.android.gms.internal.cy;
import com.google.android.gms.internal.cz;

import java.util.Date;

public final class c_2 {
    /**
     * The internal request to delegate to.
     */
    private final cy a_4;

    /**
     * Private constructor, instances are created via the builder.
     */
    private c_2(c_2.a p_Builder) {
        // Built from the builder's current state when a() is called.
        this.a_4 = new cy(p_Builder.a);
    }

    public final cy a() {
        return this.a_4;
    }

    /**
     * Each setter returns this so calls can be chained; a() builds the request.
     */
    public static final class a {
        private final cz a;

        /**
         * Every builder starts with this fixed string passed to b.
         */
        public a() {
            this.a = new cz();
            this.a.b("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public final c_2.a a(int p_Int) {
            this.a.a(p_Int);
            return this;
        }

        public final c_2.a a(Location p_Location) {
            this.a.a(p_Location);
            return this;
        }

        /**
         * Both arguments must be non-null here: the class is compared, and for AdMobAdapter the
         * bundle is read.
         */
        public final c_2.a a(Class<? extends b> p_Class, Bundle p_Bundle) {
            this.a.a(p_Class, p_Bundle);
            // Only for AdMobAdapter with "_emulatorLiveAds" true is the same fixed string also
            // passed to c.
            if ((p_Class.equals(AdMobAdapter.class)) && (p_Bundle.getBoolean("_emulatorLiveAds"))) {
                this.a.c("B3EEABB8EE11C2BE770B684D95219ECB");
            }

            return this;
        }

        public final c_2.a a(String p_String) {
            this.a.a(p_String);
            return this;
        }

        public final c_2.a a(Date p_Date) {
            this.a.a(p_Date);
            return this;
        }

        public final c_2.a a(boolean p_Boolean) {
            this.a.a(p_Boolean);
            return this;
        }

        public final c_2 a() {
            return new c_2(this);
        }

        public final c_2.a b(String p_String) {
            this.a.b(p_String);
            return this;
        }

        public final c_2.a b(boolean p_Boolean) {
            this.a.b(p_Boolean);
            return this;
        }
    }
}
