package com.prilatro.agile;

import android.preference.PreferenceManager;

import com.prilatro.agile.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the home screen of a user who has been through the welcome screen. */
final class Home {
    static ActivityController<MainActivity> open() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_boot", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
