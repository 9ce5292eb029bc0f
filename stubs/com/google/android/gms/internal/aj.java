// Stand-in for the ad SDK's remote binder proxy base (shrunk name).
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public class aj implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected aj(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return binder;
    }
}
