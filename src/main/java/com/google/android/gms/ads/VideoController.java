/*
 * Keeps an internal cq and the user's VideoLifecycleCallbacks, and hands the callbacks to the cq
 * whichever of the two is set last. Every read and write of both fields happens while holding the
 * lock a. setVideoLifecycleCallbacks stores the callbacks and passes them, wrapped in a ds, to any
 * current cq. a(cq) stores the cq and replays the stored callbacks through
 * setVideoLifecycleCallbacks.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.aa;
import com.google.android.gms.internal.cq;
import com.google.android.gms.internal.ds;

public final class VideoController {
    /**
     * Guards the internal controller and the callbacks.
     */
    private final Object a;

    private cq b;

    private VideoLifecycleCallbacks c;

    public VideoController() {
        this.a = new Object();
    }

    /**
     * It is read under the lock, so the caller sees the cq from the latest a(cq) call.
     */
    public final cq a() {
        synchronized (this.a) {
            return this.b;
        }
    }

    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks p_VideoLifecycleCallbacks) {
        com.google.android.gms.common.internal.e.a(p_VideoLifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = p_VideoLifecycleCallbacks;

            try {
                if (this.b != null) {
                    this.b.a(new ds(p_VideoLifecycleCallbacks));
                }
            } catch (RemoteException localRemoteException) {
                // The exception is logged and not rethrown. c stays stored, so the next a(cq) call
                // sends the callbacks again.
                aa.b("Unable to call setVideoLifecycleCallbacks on video controller.", localRemoteException);
            }
            return;
        }
    }

    public final void a(cq p_InternalController) {
        synchronized (this.a) {
            this.b = p_InternalController;
            if (this.c != null) {
                // This runs while the lock is held. Java monitors are reentrant, so the nested
                // synchronized block does not block. If the new cq is null, nothing is sent.
                this.setVideoLifecycleCallbacks(this.c);
            }
            return;
        }
    }

    /**
     * Callbacks handed to the internal video controller.
     */
    public static class VideoLifecycleCallbacks {
        public VideoLifecycleCallbacks() {
        }

        /**
         * Every method here is an empty default, so a subclass overrides only the events it needs.
         */
        public void a() {
        }

        public void a(boolean z) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
