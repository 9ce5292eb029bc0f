/*
 * Robolectric tests of the options screen and of SettingsActivity, whose "cur_screen" extra picks
 * which preference screen it shows. settings() builds the activity with that extra and
 * tapPreference clicks a preference row through the shadow ListView, returning the activity the
 * click started. The tests check each options button's intent, the title and contents of screens
 * 0, 1 and 2, and the intents that the main screen's entries send, including the about screen it
 * opens.
 */
package com.prilatro.agile;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.agile.activities.AboutActivity;
import com.prilatro.agile.activities.OptionsActivity;
import com.prilatro.agile.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsSettingsTest {
    private static SettingsActivity settings(int screen) {
        // The asserted titles show 0 as the main settings screen, 1 as the weather screen and 2 as
        // the app-list screen.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("cur_screen", screen)).setup().get();
    }

    /** Taps the preference row that holds the key, as a user would. */
    private static Intent tapPreference(SettingsActivity activity, String key) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_placeholder);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Rows must be created by the shadow before the adapter items can be compared or clicked.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity against the Preference object found by key, clicking every row
            // that holds it; if none does, nothing is clicked.
            if (fragment.findPreference(key) == list.getAdapter().getItem(i)) shadowOf(list).performItemClick(i);
        }
        // Null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void optionsOpenWallpaperAppSettingsDeviceSettingsAndClose() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        options.findViewById(R.id.app_changeWallpaper).performClick();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(options).getNextStartedActivity().getAction());
        options.findViewById(R.id.app_preferences).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.findViewById(R.id.app_settings).performClick();
        // The device settings screen is started for a result, so it appears only in the for-result
        // queue.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(options).getNextStartedActivityForResult().intent.getAction());
        // closeView is a click handler called here with no view, and it must finish the options
        // activity.
        options.closeView(null);
        assertTrue(options.isFinishing());
    }

    @Test
    public void settingsScreensFollowCurScreenAndTheirEntriesOpenTheOthers() {
        SettingsActivity main = settings(0);
        assertEquals(main.getString(R.string.activity_settings_name), main.getTitle().toString());
        // The -1 default makes a missing extra fail the check instead of reading as screen 0.
        assertEquals(1, tapPreference(main, "p_weather").getIntExtra("cur_screen", -1));
        assertEquals(2, tapPreference(main, "p_applist").getIntExtra("cur_screen", -1));
        Intent about = tapPreference(main, "p_about");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        SettingsActivity weather = settings(1);
        assertEquals(weather.getString(R.string.p_weather), weather.getTitle().toString());
        PreferenceFragment weatherPrefs = (PreferenceFragment) weather.getFragmentManager().findFragmentById(R.id.settings_placeholder);
        assertNotNull(weatherPrefs.findPreference("weather_unit"));
        SettingsActivity appList = settings(2);
        assertEquals(appList.getString(R.string.p_applist), appList.getTitle().toString());

        // Reuses the exact intent the about entry sent, so the about screen is built as a user
        // would reach it.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.about_version)).getText().toString());
    }
}
