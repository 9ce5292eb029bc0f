/*
 * Robolectric tests for the app list screen. Each test installs apps into the host's package
 * manager, opens the activity, waits for the adapter to fill, and reads row labels straight from
 * the RecyclerView's view holders. The first test covers order, search, back handling, launching
 * and the properties screen; the second checks the per-row entry animation chosen by the
 * applist_anim and applist_animspeed preferences.
 */
package com.prilatro.agile;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.prilatro.agile.activities.AppPropertiesActivity;
import com.prilatro.agile.activities.AppsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {
    private AppsListActivity list;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        // Quick access is reset and the PackageService lists emptied, so nothing from an earlier
        // test is listed.
        Apps.reset("");
        Apps.install("com.example.zeta", "Zeta");
        Apps.install("com.example.cafe", "Café");
        Apps.install("com.example.alpha", "alpha");
    }

    private void open() throws InterruptedException {
        list = Robolectric.buildActivity(AppsListActivity.class).setup().get();
        recycler = list.findViewById(R.id.apps_list);
        // Polls up to 250 times at 20 ms, about five seconds, and stops as soon as the adapter has
        // items; a list that stays empty just falls through to the assertions.
        for (int i = 0; i < 250 && recycler.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle lets work posted right after the adapter filled run before anything is
        // asserted.
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls and lays the list out at once: an idle would also run the animations to their end. */
    private void scrollTo(int position) {
        recycler.scrollToPosition(position);
        // Measuring at the current size with EXACTLY and laying out at the current bounds binds
        // the newly visible rows without running the looper.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers scroll to it first; otherwise this throws NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> labels() {
        // Idles first so the adapter's latest change, such as a new search filter, is laid out
        // before rows are read.
        ShadowLooper.idleMainLooper();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) row(i).findViewById(R.id.item_label)).getText().toString());
        }
        return labels;
    }

    @Test
    public void listsOtherLauncherAppsByLabelSearchesLaunchesAndOpensProperties() throws Exception {
        open();
        // Sorted by label without regard to case: lower-case alpha comes before Café and Zeta,
        // whereas plain String order would put it after both.
        assertEquals(Arrays.asList("alpha", "Café", "Zeta"), labels());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.apps_indicator).getVisibility());

        list.findViewById(R.id.list_header).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_searchbox).getVisibility());
        EditText search = list.findViewById(R.id.list_searchbox_val);
        // CAFE is expected to match Café, so the search ignores both case and the accent.
        search.setText("CAFE");
        assertEquals(Arrays.asList("Café"), labels());
        search.setText("xyz");
        assertEquals(0, recycler.getAdapter().getItemCount());

        // The first back press only closes the search box and restores all three rows; the second
        // press, at the end, finishes the activity.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.list_searchbox).getVisibility());
        assertEquals(3, labels().size());

        // Row 2 is Zeta, and a click launches it; a long click on row 1, Café, opens its
        // properties with the package as app_name.
        row(2).performClick();
        assertEquals("com.example.zeta", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        row(1).performLongClick();
        Intent properties = shadowOf(list).getNextStartedActivity();
        assertEquals(AppPropertiesActivity.class.getName(), properties.getComponent().getClassName());
        assertEquals("com.example.cafe", properties.getStringExtra("app_name"));

        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void entryAnimationFollowsTheAppListPreferences() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("applist_anim", "1").putString("applist_animspeed", "0").commit();
        // Twenty more apps make position 22 exist, and it is reached only through the scroll
        // below.
        for (int i = 0; i < 20; i++) Apps.install("com.example.more" + i, "More " + i);
        open();
        // Rows that scroll into view for the first time animate.
        scrollTo(22);
        assertTrue(row(22).getAnimation() instanceof AlphaAnimation);
        assertEquals(1000, row(22).getAnimation().getDuration());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("applist_anim", "0").commit();
        // Reopening rereads the preferences; with applist_anim 0 the same row is expected to have
        // no animation at all.
        open();
        scrollTo(22);
        assertNull(row(22).getAnimation());
    }
}
