/*
 * Robolectric tests of what opening the home screen does to stored preferences after an upgrade. A
 * quick-access list stored as a string set is replaced by the default packages joined with commas,
 * while one stored as a string is kept. Both cases must also store a version code of 10.
 */
package com.prilatro.agile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prilatro.agile.permissions.PermissionsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartupUpgradeTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void legacySetOfQuickAccessNamesIsReplacedAndVersionStored() {
        // Installs every default package, using the package name as its label.
        for (String name : PermissionsConfig.defaultQaPackages) Apps.install(name, name);
        // A string set under qa_names is the older storage form that must be replaced.
        prefs.edit().putStringSet("qa_names", Collections.singleton("com.example.old")).commit();
        Home.open();
        assertEquals(TextUtils.join(",", PermissionsConfig.defaultQaPackages), prefs.getString("qa_names", null));
        // The 0 default means a missing version code fails the check.
        assertEquals(10, prefs.getInt("version_code", 0));
    }

    @Test
    public void currentQuickAccessNamesStayOnUpgrade() {
        Apps.install("com.example.kept", "Kept");
        prefs.edit().putString("qa_names", "com.example.kept").commit();
        Home.open();
        assertEquals("com.example.kept", prefs.getString("qa_names", null));
        assertEquals(10, prefs.getInt("version_code", 0));
    }
}
