/*
 * Hosts SettingsFragment and forwards the "cur_screen" integer from the launching intent as a
 * fragment argument, so the fragment knows which screen to show. The value is 0 when the intent
 * carries no extra, as when OptionsActivity starts it without one.
 */
package com.prilatro.agile.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prilatro.agile.R;
import com.prilatro.agile.fragments.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Pasa la pantalla solicitada al fragmento de ajustes
        int pantalla = getIntent().getIntExtra("cur_screen", 0);
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle data = new Bundle();
        data.putInt("cur_screen", pantalla);
        settingsFragment.setArguments(data);

        // replace drops any fragment already in settings_placeholder, so only this new instance
        // stays there.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_placeholder, settingsFragment)
                .commit();
    }
}
