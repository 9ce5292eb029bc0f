/*
 * Robolectric tests of the home activity's layout and of the revealer, the main_linear view whose
 * height is dragged open or closed and then snaps to the bottom of one of its children. The first
 * test checks the five tagged fragments, the footer animations and the ad view, then drags through
 * the window's decor view so that events reach the revealer by window coordinates. Heights are
 * compared with the tab, quick-access and hardware-control bottoms read after layout. The second
 * test adds a child in code between create and start and checks that layout still closes the
 * revealer onto the tab.
 */
package com.prilatro.agile;

import android.app.FragmentManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.activities.OptionsActivity;
import com.prilatro.agile.fragments.MainClockFragment;
import com.prilatro.agile.fragments.MainHwControlsFragment;
import com.prilatro.agile.fragments.MainQuickAccessFragment;
import com.prilatro.agile.fragments.MainTouchFragment;
import com.prilatro.agile.fragments.MainWeatherFragment;
import com.prilatro.agile.permissions.PermissionsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void homeHoldsItsFragmentsAndTheRevealerSnapsToTheNearestReference() {
        // Granted here by hand because this class has no setUp, so the hardware fragment shows its
        // buttons without the forbidden overlay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsConfig.PermissionRegistry.getAllPermissions());
        ActivityController<MainActivity> controller = Home.open();
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        FragmentManager fragments = main.getFragmentManager();
        assertTrue(fragments.findFragmentByTag("main_clock") instanceof MainClockFragment);
        assertTrue(fragments.findFragmentByTag("main_weather") instanceof MainWeatherFragment);
        assertTrue(fragments.findFragmentByTag("main_touch") instanceof MainTouchFragment);
        assertTrue(fragments.findFragmentByTag("main_qa") instanceof MainQuickAccessFragment);
        assertTrue(fragments.findFragmentByTag("main_hw") instanceof MainHwControlsFragment);
        assertNotNull(main.findViewById(R.id.main_footer_title).getAnimation());
        assertNotNull(main.findViewById(R.id.main_footer_arrow_circle).getAnimation());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);

        // One simulated second lets layout finish and posted work run before any size is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View window = main.getWindow().getDecorView();
        View revealer = main.findViewById(R.id.main_linear);
        View tab = main.findViewById(R.id.main_linear_tab);
        assertEquals("Drag down", ((TextView) main.findViewById(R.id.main_footer_title)).getText().toString());
        // The three reference heights are the closed state (tab bottom), the quick-access bottom
        // and the hardware-controls bottom; closed, the revealer is exactly as tall as the tab.
        int initial = tab.getBottom();
        int quickAccess = fragments.findFragmentByTag("main_qa").getView().getBottom();
        View controls = fragments.findFragmentByTag("main_hw").getView();
        int hardware = controls.getBottom();
        assertEquals(initial, revealer.getHeight());
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        // A point 10 pixels inside the tab in window coordinates, since events go to the decor
        // view and are routed from there.
        float x = at[0] + 10, y = at[1] + 10;

        // Dragged down a little past each child through the window, it snaps back to that child's bottom.
        Touch.drag(window, x, y, x, y + (quickAccess - initial) + 8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(quickAccess, revealer.getHeight());
        // Once opened to quick access the tab fades to 0.3 alpha, checked within 0.01.
        assertEquals(0.3f, tab.getAlpha(), 0.01f);
        // Starts again from the original tab point and overshoots the next gap by 8 pixels, so the
        // height must snap to the hardware bottom.
        Touch.drag(window, x, y, x, y + (hardware - quickAccess) + 8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(hardware, revealer.getHeight());

        // The revealed settings button now takes a tap through the window.
        controls.findViewById(R.id.btn_hw_toggle_settings).getLocationInWindow(at);
        // A drag with equal start and end points acts as a tap, landing 5 pixels inside the
        // settings button in window coordinates.
        Touch.drag(window, at[0] + 5, at[1] + 5, at[0] + 5, at[1] + 5);
        assertEquals(OptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Dragged up, it closes again.
        Touch.drag(window, x, y, x, y - (hardware - initial));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(initial, revealer.getHeight());

        Touch.drag(window, x, y, x, y + (quickAccess - initial) + 8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(quickAccess, revealer.getHeight());
        // Pausing the activity must close a partly opened revealer back to the tab height.
        controller.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(initial, revealer.getHeight());
    }

    @Test
    public void aChildAddedInCodeToTheRevealerLaysOut() {
        // Marks the welcome screen as seen, as Home.open does, so MainActivity builds the home
        // layout.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_boot", true).commit();
        // Only create runs here, so the extra child is added before the first layout and resume.
        ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        android.view.ViewGroup revealer = controller.get().findViewById(R.id.main_linear);
        revealer.addView(new TextView(controller.get()));
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The added child must not change the closed height, which stays at the tab's bottom.
        assertEquals(controller.get().findViewById(R.id.main_linear_tab).getBottom(), revealer.getHeight());
    }
}
