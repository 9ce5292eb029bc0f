/*
 * Proxies a remote IBinder as an IObjectWrapper by passing it to aj with the interface descriptor.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.aj;

public final class b extends aj implements IObjectWrapper {
    b(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
