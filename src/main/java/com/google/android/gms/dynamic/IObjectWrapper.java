/*
 * Binder interface whose descriptor is "com.google.android.gms.dynamic.IObjectWrapper". Stub
 * attaches itself under that descriptor. asInterface turns an IBinder into an IObjectWrapper,
 * returning null for a null binder.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ak;

public abstract interface IObjectWrapper extends IInterface {
    public static class Stub extends ak implements IObjectWrapper {
        public Stub() {
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return (null);
            } else {
                // queryLocalInterface returns the object only when this process holds it; a binder
                // from another process is wrapped in the proxy b instead.
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if ((localInterface != null) && ((localInterface instanceof IObjectWrapper))) {
                    return ((IObjectWrapper) localInterface);
                } else {
                    return (new b(binder));
                }
            }
        }

    }
}
