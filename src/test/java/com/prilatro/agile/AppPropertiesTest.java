/*
 * Robolectric tests for the app details screen, opened with an Intent whose app_name extra names a
 * package that Apps installed into the host's package manager. Each test's setUp installs two apps
 * and resets the shared PackageService lists, with quick access holding only the zeta package, so
 * the quick-access checks start from a known preference string. The main test walks one screen
 * through its fields, its two outgoing intents and the add and remove buttons, reopening the
 * screen between the add and the remove.
 */
package com.prilatro.agile;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.prilatro.agile.activities.AppPropertiesActivity;
import com.prilatro.agile.activities.UpdateGestureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPropertiesTest {
    @Before
    public void setUp() {
        Apps.install("com.example.cafe", "Café");
        Apps.install("com.example.zeta", "Zeta");
        // Reset seeds qa_names with zeta alone, which is why adding cafe later is expected to give
        // zeta then cafe, comma-joined.
        Apps.reset("com.example.zeta");
    }

    private AppPropertiesActivity open() {
        return open("com.example.cafe");
    }

    private AppPropertiesActivity open(String packageName) {
        return Robolectric.buildActivity(AppPropertiesActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppPropertiesActivity.class)
                .putExtra("app_name", packageName)).setup().get();
    }

    private String text(AppPropertiesActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private String quickAccess() {
        // Reads the raw comma-joined quick-access list from the default preferences, or null if
        // the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("qa_names", null);
    }

    @Test
    public void showsTheAppAddsAndRemovesItFromQuickAccessAndOpensItsScreens() {
        AppPropertiesActivity details = open();
        assertEquals("Café", text(details, R.id.app_name));
        assertEquals("com.example.cafe", text(details, R.id.app_identifier));
        assertEquals("Version 2.1", text(details, R.id.app_version));
        // Apps.install sets firstInstallTime to 86400000 ms, one day after the epoch, so the
        // expected text is the same format string applied to that Date.
        assertEquals(details.getString(R.string.desc_install_date_val, new Date(86400000L)), text(details, R.id.app_install_date));
        // Cafe is not in quick access yet, so only the add button is expected to show.
        assertEquals(View.GONE, details.findViewById(R.id.app_rmQuickAccess).getVisibility());

        details.findViewById(R.id.app_updateGesture).performClick();
        Intent gesture = shadowOf(details).getNextStartedActivity();
        assertEquals(UpdateGestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals("com.example.cafe", gesture.getStringExtra("app_name"));
        details.findViewById(R.id.app_moreInfo).performClick();
        Intent info = shadowOf(details).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.cafe", info.getDataString());

        // Adding is expected to close the screen and append the package after the entry already
        // stored.
        details.findViewById(R.id.app_addQuickAccess).performClick();
        assertTrue(details.isFinishing());
        assertEquals("com.example.zeta,com.example.cafe", quickAccess());

        // A fresh screen is opened to see the new state: the add button is now hidden, and remove
        // takes out only cafe, leaving zeta.
        details = open();
        assertEquals(View.GONE, details.findViewById(R.id.app_addQuickAccess).getVisibility());
        details.findViewById(R.id.app_rmQuickAccess).performClick();
        assertEquals("com.example.zeta", quickAccess());
    }

    @Test
    public void anUninstalledAppClosesTheScreen() {
        // A package missing from the package manager is expected to make the screen finish during
        // setup.
        assertTrue(open("com.example.gone").isFinishing());
    }
}
