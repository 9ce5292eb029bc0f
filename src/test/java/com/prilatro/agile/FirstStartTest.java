/*
 * One Robolectric test of the first launch with empty preferences. MainActivity is expected to
 * finish and start WelcomeActivity, which is then built from that exact Intent. A click on the
 * welcome's root view is the user's tap to continue, after which the test checks the defaults
 * written to the shared preferences, the tutorial start and the welcome's own finish.
 */
package com.prilatro.agile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.activities.TutorialActivity;
import com.prilatro.agile.activities.WelcomeActivity;
import com.prilatro.agile.permissions.PermissionsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void firstStartShowsWelcomeWhoseButtonStoresDefaultsAndOpensTutorial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcomeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("first_boot", false));
        assertEquals("0", prefs.getString("weather_unit", null));
        assertEquals("3600", prefs.getString("weather_refresh", null));
        assertEquals("2", prefs.getString("applist_anim", null));
        assertEquals("2", prefs.getString("applist_animspeed", null));
        // Quick access defaults to PermissionsConfig.defaultQaPackages joined by commas, the same
        // format AppPropertiesTest reads back from qa_names.
        assertEquals(TextUtils.join(",", PermissionsConfig.defaultQaPackages), prefs.getString("qa_names", null));
        assertEquals(TutorialActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
