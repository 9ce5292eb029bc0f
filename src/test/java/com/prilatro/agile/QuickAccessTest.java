/*
 * Robolectric test of the quick-access bar, the RecyclerView that is the view of the fragment
 * tagged "main_qa". It installs three apps, stores a comma-separated list that also names an
 * uninstalled package, and opens the home screen. The bar must drop the missing package from both
 * the list and the stored string, launch an app on click, and store the new order after a
 * long-press drag.
 */
package com.prilatro.agile;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.prilatro.agile.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickAccessTest {
    private String stored() {
        // The order is kept as one comma-joined string under qa_names; null means nothing is
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("qa_names", null);
    }

    @Test
    public void barListsStoredAppsLaunchesThemAndStoresADraggedOrder() {
        Apps.install("com.example.a", "A");
        Apps.install("com.example.b", "B");
        Apps.install("com.example.c", "C");
        Apps.reset("com.example.a,com.example.gone,com.example.b,com.example.c");
        MainActivity main = Home.open().get();
        // Runs the posted work so the bar's adapter holds the apps before it is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView bar = (RecyclerView) main.getFragmentManager().findFragmentByTag("main_qa").getView();
        assertEquals(3, bar.getAdapter().getItemCount());
        // The uninstalled package is removed from the stored string too, not only hidden from the
        // bar.
        assertEquals("com.example.a,com.example.b,com.example.c", stored());

        bar.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("com.example.b", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // A long press on the first icon, then a drag past the second one.
        View first = bar.findViewHolderForAdapterPosition(0).itemView;
        // The drag starts at the centre of the first item, in the bar's own coordinates.
        float y = first.getHeight() / 2f, x = first.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        Touch.send(bar, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding for one simulated second turns the touch into a long press, which starts the
        // drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int step = 1; step <= 8; step++) {
            // Eight moves of one sixth of an item width each, so the finger ends 4/3 of a width
            // right of the first item's centre.
            Touch.send(bar, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + step * first.getWidth() / 6f, y);
        }
        Touch.send(bar, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + first.getWidth() * 4 / 3f, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first two apps have swapped places and the third is unchanged.
        assertEquals("com.example.b,com.example.a,com.example.c", stored());
    }
}
