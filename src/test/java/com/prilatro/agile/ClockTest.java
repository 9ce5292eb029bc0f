/*
 * Robolectric tests for the clock on the home screen, opened through Home.open. They compare the
 * time and date text with the same format resources applied to a current Calendar, after moving
 * the looper clock forward and sending a time tick. They also check that the tick receiver is
 * unregistered while home is stopped and registered again once it resumes.
 */
package com.prilatro.agile;

import android.content.Intent;
import android.widget.TextView;

import com.prilatro.agile.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private static String capitalized(String text) {
        // Upper-cases only the first character; an empty string makes substring throw.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    @Test
    public void clockShowsFormattedTimeAndDateAndFollowsTimeTicks() {
        MainActivity main = Home.open().get();
        TextView time = main.findViewById(R.id.main_time);
        TextView date = main.findViewById(R.id.main_date);
        // The time view is expected to show main_date_feat formatted with the current Calendar.
        assertEquals(main.getString(R.string.main_date_feat, Calendar.getInstance()), time.getText().toString());

        // Advances the looper clock by 25 hours, more than a day, before the tick, and the
        // expected texts use a Calendar taken afterwards.
        ShadowLooper.idleMainLooper(25, TimeUnit.HOURS);
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        Calendar now = Calendar.getInstance();
        assertEquals(main.getString(R.string.main_date_feat, now), time.getText().toString());
        assertEquals(capitalized(main.getString(R.string.main_date_detail, now)), date.getText().toString());
    }

    @Test
    public void theTickReceiverGoesWhileHomeIsStoppedAndComesBackWithIt() {
        ActivityController<MainActivity> home = Home.open();
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        home.pause().stop();
        // Zero receivers for ACTION_TIME_TICK after stop and exactly one after restart and resume,
        // so registration follows the lifecycle without piling up.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        home.restart().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
        assertEquals(home.get().getString(R.string.main_date_feat, Calendar.getInstance()),
                ((TextView) home.get().findViewById(R.id.main_time)).getText().toString());
    }
}
