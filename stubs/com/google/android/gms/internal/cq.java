// Stand-in for the ad SDK's internal video controller (shrunk name).
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface cq {
    void a(ds callbacks) throws RemoteException;
}
