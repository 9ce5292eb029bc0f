package com.prilatro.agile;

import android.app.FragmentManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.fragments.MainClockFragment;
import com.prilatro.agile.fragments.MainHwControlsFragment;
import com.prilatro.agile.fragments.MainQuickAccessFragment;
import com.prilatro.agile.fragments.MainTouchFragment;
import com.prilatro.agile.fragments.MainWeatherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void homeHoldsItsFragmentsAndTheRevealerSnapsToTheNearestReference() {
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

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View revealer = main.findViewById(R.id.main_linear);
        View tab = main.findViewById(R.id.main_linear_tab);
        int initial = tab.getBottom();
        int quickAccess = fragments.findFragmentByTag("main_qa").getView().getBottom();
        assertEquals(initial, revealer.getHeight());
        assertTrue(quickAccess > initial);

        // Dragged a little past the quick-access bar, it snaps back to the bar's bottom.
        Touch.drag(revealer, 10, 10, 10, 10 + (quickAccess - initial) + 8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(quickAccess, revealer.getHeight());
        assertEquals(0.3f, tab.getAlpha(), 0.01f);

        controller.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(initial, revealer.getHeight());
    }
}
