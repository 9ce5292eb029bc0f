/*
 * Robolectric tests for drawing gestures per app and recognising them. Strokes are flat x, y
 * coordinate lists fed to Touch.stroke on the gesture overlay. save draws on the update screen and
 * presses the save menu item, and the first test reads the result back from gestures_db.data in
 * the files directory under the package name. The recognition test saves two shapes, draws near
 * copies on the gestures screen, and checks the result grid and the launch after a one-second
 * idle.
 */
package com.prilatro.agile;

import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.view.View;
import android.widget.GridView;

import com.prilatro.agile.activities.GesturesActivity;
import com.prilatro.agile.activities.UpdateGestureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    // Saved shapes, the same drawn again by another hand, and a stroke that matches neither.
    static final float[] V = {50, 50, 150, 300, 250, 50};
    /**
     * Coordinates pair up as x, y: C has four points, V three, and LEFT two on one horizontal
     * line.
     */
    static final float[] C = {250, 50, 50, 50, 50, 300, 250, 300};
    /**
     * Each point of the redrawn strokes lies within ten units of the saved one, so recognition is
     * expected to pick the same app.
     */
    static final float[] V_AGAIN = {55, 45, 150, 310, 245, 60};
    static final float[] C_AGAIN = {240, 60, 55, 45, 50, 290, 255, 305};
    /**
     * A straight right-to-left line from x 300 to x 20, unlike either saved shape.
     */
    static final float[] LEFT = {300, 200, 20, 200};

    @Before
    public void setUp() {
        Apps.install("com.example.cee", "Cee");
        Apps.install("com.example.vee", "Vee");
    }

    /** Draws and saves a gesture for the app on its update screen, as a user would. */
    static UpdateGestureActivity save(String packageName, float... stroke) {
        UpdateGestureActivity update = Robolectric.buildActivity(UpdateGestureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateGestureActivity.class).putExtra("app_name", packageName)).setup().get();
        // With no stroke the overlay is left untouched, so saving covers the nothing-drawn case.
        if (stroke.length > 0) Touch.stroke(update.findViewById(R.id.gestures_overlay), false, stroke);
        shadowOf(update).clickMenuItem(R.id.menu_save);
        return update;
    }

    @Test
    public void updateScreenSavesTheDrawnGestureUnderThePackage() {
        UpdateGestureActivity update = save("com.example.cee");
        assertNotNull(update.getActionBar());
        // Saving with nothing drawn shows the no-gesture toast and keeps the screen open.
        assertEquals(update.getString(R.string.g_no_gesture_body), ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        View placeholder = update.findViewById(R.id.gestures_placeholder);
        Touch.stroke(update.findViewById(R.id.gestures_overlay), false, C);
        // Drawing hides the placeholder, and the clear menu item brings it back.
        assertEquals(View.GONE, placeholder.getVisibility());
        update.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // A second screen for the same package, this time with C drawn, finishes on save; the C
        // drawn above was cleared, so the file holds exactly one gesture under that package.
        assertTrue(save("com.example.cee", C).isFinishing());
        GestureLibrary library = GestureLibraries.fromFile(update.getFilesDir() + "/gestures_db.data");
        assertTrue(library.load());
        assertEquals(1, library.getGestures("com.example.cee").size());

        // An app that is gone closes the screen before a gesture can be drawn for it.
        assertTrue(Robolectric.buildActivity(UpdateGestureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UpdateGestureActivity.class).putExtra("app_name", "com.example.gone")).setup().get().isFinishing());
    }

    @Test
    public void gesturesScreenListsTheAppsWhoseGestureMatches() {
        save("com.example.cee", C);
        save("com.example.vee", V);
        GesturesActivity gestures = Robolectric.buildActivity(GesturesActivity.class).setup().get();
        View overlay = gestures.findViewById(R.id.gestures_overlay);
        GridView grid = gestures.findViewById(R.id.gestures_grid);

        Touch.stroke(overlay, false, V_AGAIN);
        // Recognition is given one second of looper time before the results are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, gestures.findViewById(R.id.gestures_results).getVisibility());
        // Only the vee entry is expected to match the redrawn V; populateItems creates the grid's
        // item views so the click can reach item 0.
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        assertEquals("com.example.vee", shadowOf(gestures).getNextStartedActivity().getComponent().getPackageName());

        Touch.stroke(overlay, false, LEFT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A stroke that matches no saved gesture switches to the no-results view and hides the
        // results.
        assertEquals(View.VISIBLE, gestures.findViewById(R.id.gestures_noresults).getVisibility());
        assertEquals(View.GONE, gestures.findViewById(R.id.gestures_results).getVisibility());
    }
}
