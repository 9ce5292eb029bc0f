/*
 * Builds one preference screen chosen by the cur_screen argument. A value of 1 loads the weather
 * preferences and sends REFRESH to WeatherSvc whenever the refresh setting changes. A value of 2
 * loads the app-list preferences. Any other value loads the top-level layout, whose entries open
 * About, or a new SettingsActivity for screen 1 or 2. The activity title follows the loaded
 * screen's title and falls back to the settings activity name.
 */
package com.prilatro.agile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.prilatro.agile.R;
import com.prilatro.agile.activities.AboutActivity;
import com.prilatro.agile.activities.SettingsActivity;
import com.prilatro.agile.intentservices.WeatherSvc;

public class SettingsFragment extends PreferenceFragment {

    private void bindPreferenceClicks() {
        findPreference("p_about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return true;
            }
        });
        findPreference("p_weather").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The number is the same cur_screen value onCreate switches on: 1 for weather, 2
                // for the app list.
                openSettingsScreen(1);
                return true;
            }
        });
        findPreference("p_applist").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                openSettingsScreen(2);
                return true;
            }
        });
    }

    private void openSettingsScreen(int prefId) {
        Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
        settingsIntent.putExtra("cur_screen", prefId);

        startActivity(settingsIntent);
    }

    private void bindWeatherRefresh() {
        // The weather_refresh key must exist in prefs_weather, since findPreference returns null
        // otherwise.
        findPreference("weather_refresh").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                Intent serviceIntent = new Intent(getActivity(), WeatherSvc.class);
                serviceIntent.setAction("com.prilatro.agile.weather.REFRESH");
                getActivity().startService(serviceIntent);
                // Returning true accepts the new value.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments. getInt returns 0 when cur_screen is absent,
        // which selects the top-level layout.
        Bundle extras = getArguments();
        CharSequence title;

        switch (extras.getInt("cur_screen")) {
            case 1:
                addPreferencesFromResource(R.xml.prefs_weather);
                bindWeatherRefresh();
                break;

            case 2:
                addPreferencesFromResource(R.xml.prefs_applist);
                break;

            default:
                addPreferencesFromResource(R.xml.prefs_layout);
                bindPreferenceClicks();
                break;
        }

        title = getPreferenceScreen().getTitle();
        // A missing or empty screen title falls back to the settings activity name.
        if (title != null && !title.equals("")) getActivity().setTitle(title.toString());
        else getActivity().setTitle(getActivity().getString(R.string.activity_settings_name));
    }
}
