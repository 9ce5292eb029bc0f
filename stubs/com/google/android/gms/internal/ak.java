// Stand-in for the ad SDK's local binder base (shrunk name).
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class ak extends Binder implements IInterface {
    public IBinder asBinder() {
        return this;
    }
}
