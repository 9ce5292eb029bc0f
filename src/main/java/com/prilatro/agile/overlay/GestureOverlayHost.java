package com.prilatro.agile.overlay;

import android.gesture.GestureOverlayView;

/* Represents a component that can host an {@link android.gesture.GestureOverlayView}.
 */
public interface GestureOverlayHost {
    /**
     * Returns the overlay that long-press touch streams are forwarded to; may be null when none is
     * shown.
     */
    GestureOverlayView getOverlay();
    /**
     * Pass null to clear the target.
     */
    void setOverlay(GestureOverlayView overlay);
}
