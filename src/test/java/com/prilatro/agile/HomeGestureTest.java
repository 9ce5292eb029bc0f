/*
 * Robolectric tests of gestures on the home screen's touch area, the view of the fragment tagged
 * "main_touch". setUp installs two apps, saves a gesture for each through GestureTest and opens
 * the home screen. Swipes start other activities, while a long press followed by a stroke puts an
 * overlay and then a result fragment into fragment_container, which shown() reads. The tests cover
 * one match launched after a delay, no match, several matches with a pick and back navigation, and
 * both fragments surviving recreation of the activity.
 */
package com.prilatro.agile;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.agile.activities.AppsListActivity;
import com.prilatro.agile.activities.GesturesActivity;
import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.fragments.GestureOverlayFragment;
import com.prilatro.agile.fragments.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGestureTest {
    private ActivityController<MainActivity> home;
    private MainActivity main;
    private View touch;

    @Before
    public void setUp() {
        Apps.install("com.example.cee", "Cee");
        Apps.install("com.example.vee", "Vee");
        GestureTest.save("com.example.cee", GestureTest.C);
        GestureTest.save("com.example.vee", GestureTest.V);
        home = Home.open();
        main = home.get();
        // Kept as a field for drawOnHome; after a recreate the old view no longer receives the
        // gestures, so it must be looked up again.
        touch = main.getFragmentManager().findFragmentByTag("main_touch").getView();
    }

    private Fragment shown() {
        // Whatever fragment sits in the container now, or null when it is empty.
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void swipesOpenTheAppsListAndTheGesturesScreen() {
        // An upward drag from y 200 to y 20 opens the apps list; the leftward drag from x 300 to x
        // 20 below opens the gestures screen.
        Touch.drag(touch, 150, 200, 150, 20);
        assertEquals(AppsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Touch.drag(touch, 300, 100, 20, 100);
        assertEquals(GesturesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Draws after a long press on the home touch area and shows what the gesture opened. */
    private View drawOnHome(float... stroke) {
        Touch.stroke(touch, true, stroke);
        // Runs the transactions queued by the stroke, since Touch.stroke does not idle after the
        // lift and the result fragment would not be in place yet.
        main.getFragmentManager().executePendingTransactions();
        return shown().getView();
    }

    @Test
    public void longPressOverlayRunsTheOneMatchingApp() {
        View result = drawOnHome(GestureTest.V_AGAIN);
        assertEquals(main.getString(R.string.qg_toast_content), ShadowToast.getTextOfLatestToast());
        assertEquals("Vee", ((TextView) result.findViewById(R.id.item_label)).getText().toString());
        // Right after the match nothing is launched; only after three seconds of simulated time
        // does the single app start and the result go away.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("com.example.vee", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // Passes whether the result fragment was removed from the container or is still found but
        // no longer added.
        assertFalse(shown() != null && shown().isAdded());
    }

    @Test
    public void noMatchShowsNothingFoundAndCancelGoesBack() {
        View result = drawOnHome(GestureTest.LEFT);
        assertTrue(shown() instanceof ResultFragment);
        // With no match the result view has no item row, only its cancel button.
        assertNull(result.findViewById(R.id.item_label));
        result.findViewById(R.id.qg_btn_cancel).performClick();
        main.getFragmentManager().executePendingTransactions();
        assertFalse(shown() != null && shown().isAdded());
        assertFalse(main.isFinishing());
        // Idles past the launch delay to prove that cancelling also stopped any later launch.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void severalMatchesAreListedAndAPickOpensItsSingleView() {
        // Saving V for the first package too makes both packages match V_AGAIN, so the result
        // lists two apps.
        GestureTest.save("com.example.cee", GestureTest.V);
        ListView list = drawOnHome(GestureTest.V_AGAIN).findViewById(R.id.qg_result_list);
        assertEquals(2, list.getAdapter().getCount());
        // The shadow ListView must create its rows before items can be read or clicked.
        shadowOf(list).populateItems();
        String picked = ((AppInfo) list.getAdapter().getItem(1)).label;
        shadowOf(list).performItemClick(1);
        main.getFragmentManager().executePendingTransactions();
        assertEquals(picked, ((TextView) shown().getView().findViewById(R.id.item_label)).getText().toString());

        // Back from the single view returns to the list, and the home screen stays.
        main.onBackPressed();
        main.getFragmentManager().executePendingTransactions();
        assertEquals(2, ((ListView) shown().getView().findViewById(R.id.qg_result_list)).getAdapter().getCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theOverlayAndTheResultOutliveARecreatedHomeScreen() {
        long down = android.os.SystemClock.uptimeMillis();
        // A down held for one simulated second with no movement is a long press, which shows the
        // overlay before the activity is recreated.
        Touch.send(touch, down, down, android.view.MotionEvent.ACTION_DOWN, 150, 150);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.recreate();
        main = home.get();
        assertTrue(shown() instanceof GestureOverlayFragment);
        // Back closes the restored overlay so the stroke below starts from a clean container.
        main.onBackPressed();

        // Recreation builds new views, so the touch area is fetched from the new activity.
        touch = main.getFragmentManager().findFragmentByTag("main_touch").getView();
        drawOnHome(GestureTest.V_AGAIN);
        home.recreate();
        main = home.get();
        // The recreated result still runs its one app after the delay, and goes back.
        assertEquals("com.example.vee", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // Launching the app must not finish the recreated home screen.
        assertFalse(main.isFinishing());
    }
}
