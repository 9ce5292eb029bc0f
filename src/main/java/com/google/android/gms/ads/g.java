/*
 * Wraps a dc created from the given context and forwards each call to the dc method with the same
 * name. An AdRequest is first unwrapped to its cy through AdRequest.a().
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;
import com.google.android.gms.internal.am;
import com.google.android.gms.internal.dc;

public final class g {
    private final dc a;

    public g(Context context) {
        this.a = new dc(context);
        com.google.android.gms.common.internal.e.a(context, "Context cannot be null");
    }

    public final void a() {
        this.a.a();
    }

    public final void a(AdListener p_AdListener) {
        this.a.a(p_AdListener);
        // A listener that also implements am is registered a second time, as an am. null clears
        // both registrations. A non-null listener that is not an am leaves the earlier am
        // registration in place.
        if ((p_AdListener != null) && ((p_AdListener instanceof am))) {
            this.a.a((am) p_AdListener);
        } else if (p_AdListener == null) {
            this.a.a((am) null);
        }
    }

    public final void a(AdRequest p_AdRequest) {
        this.a.a(p_AdRequest.a());
    }

    public final void a(c p_RewardListener) {
        this.a.a(p_RewardListener);
    }

    public final void a(String p_String) {
        this.a.a(p_String);
    }

    public final void a(boolean p_Boolean) {
        this.a.a(p_Boolean);
    }

    public final void b(boolean p_Boolean) {
        this.a.b(p_Boolean);
    }
}
