// Stand-in for the ad SDK's precondition check (shrunk name): null is refused with the message.
package com.google.android.gms.common.internal;

public final class e {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
