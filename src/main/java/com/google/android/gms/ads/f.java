/*
 * Exposes its bh field through a().
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.bh;

public final class f {
    private bh a;

    public final bh a() {
        return this.a;
    }

}
