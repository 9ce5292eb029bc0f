/*
 * Drives the tutorial screen under Robolectric with simulated horizontal drags and checks the page
 * title, the progress bar and the finish button after each one. The finish button is then followed
 * through a confirmation dialog into a permission request, and the request's result opens the main
 * screen. The second test checks that the dialog keeps its message after the activity is
 * recreated. JUnit makes a new instance for each test method, so each test starts from a fresh
 * activity built by the field initialisers.
 */
package com.prilatro.agile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * setup() takes the activity through create, start and resume, so its views exist before any
     * test reads them.
     */
    private ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
    private TutorialActivity tutorial = controller.get();

    /**
     * Drags across tutorial_root along y = 300 with the Touch helper. The assertions show that a
     * left-to-right drag (fromX < toX) goes back a page and a right-to-left drag goes forward.
     * Idling the main looper for two seconds lets posted work settle before the views are read.
     */
    private void swipe(float fromX, float toX) {
        Touch.drag(tutorial.findViewById(R.id.tutorial_root), fromX, 300, toX, 300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private String title() {
        return ((TextView) tutorial.findViewById(R.id.tutorial_title)).getText().toString();
    }

    @Test
    public void swipesTurnPagesAndTheLastPageFinishesThroughThePermissionRequest() {
        View finish = tutorial.findViewById(R.id.tutorial_btn_finish);
        // A backward swipe on the first page must leave the tutorial on that page.
        swipe(50, 300);
        assertEquals(tutorial.getString(R.string.tutorial_title_1), title());
        swipe(300, 50);
        assertEquals(tutorial.getString(R.string.tutorial_title_2), title());
        assertEquals(25, ((ProgressBar) tutorial.findViewById(R.id.tutorial_progress)).getProgress());
        swipe(50, 300);
        assertEquals(tutorial.getString(R.string.tutorial_title_1), title());
        // Four forward swipes reach page 5 from page 1, so the fifth checks that the last page
        // does not move any further.
        for (int page = 1; page <= 5; page++) swipe(300, 50);
        assertEquals(tutorial.getString(R.string.tutorial_title_5), title());
        assertEquals(100, ((ProgressBar) tutorial.findViewById(R.id.tutorial_progress)).getProgress());
        assertEquals(View.VISIBLE, finish.getVisibility());
        // The finish button is hidden as soon as the last page is left, and the next swipe returns
        // to that page.
        swipe(50, 300);
        assertEquals(View.GONE, finish.getVisibility());
        swipe(300, 50);

        finish.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button must lead to a permission request with request code 1000.
        assertEquals(1000, shadowOf(tutorial).getLastRequestedPermission().requestCode);

        // Empty permission and result arrays are enough for the activity to open MainActivity and
        // finish.
        tutorial.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void thePermissionDialogKeepsItsTextsWhenTheScreenIsRecreated() {
        // Four forward swipes from the first page reach the last page, where the finish button is
        // shown.
        for (int page = 1; page <= 4; page++) swipe(300, 50);
        tutorial.findViewById(R.id.tutorial_btn_finish).performClick();
        ShadowLooper.idleMainLooper();
        // After recreate, tutorial still refers to the old instance and is used only for
        // getString. getLatestDialog returns the dialog that the rebuilt activity shows.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tutorial.getString(R.string.permissions_body), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
