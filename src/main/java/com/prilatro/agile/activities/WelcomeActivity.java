/*
 * First-run screen whose button prepares the initial stored state and moves on to the tutorial.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.prilatro.agile.R;
import com.prilatro.agile.service.PackageService;

public class WelcomeActivity extends Activity {
    // Prepara la configuracion inicial y abre el tutorial
    public void gotoTutorial(View v) {
        // setDefaultValues only fills keys that have no value yet. With false it does nothing once
        // any defaults were applied, so the second file is read with true. The activity finishes
        // after starting the tutorial, so back does not return here.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("first_boot", true).apply();

        // Carga los valores por defecto de las preferencias
        PreferenceManager.setDefaultValues(this, R.xml.prefs_weather, false);
        PreferenceManager.setDefaultValues(this, R.xml.prefs_applist, true);

        PackageService.getInstance().resetQaPackages(this);

        startActivity(new Intent(this, TutorialActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
