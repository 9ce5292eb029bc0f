/*
 * Shows an options screen with three buttons that each open another screen: the system wallpaper
 * picker, the app's own SettingsActivity, and the device settings. onCreate sets a fade-in
 * transition, inflates the layout and then calls setupButtons. That order matters because
 * setupButtons looks the buttons up by id and needs the layout in place. Leaving by the back key
 * or by closeView both go through onBackPressed, so the fade-out transition always applies.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.prilatro.agile.R;

// Actividad que presenta las opciones disponibles
public class OptionsActivity extends Activity {
    // Configura los botones de la actividad
    private void setupButtons() {
        // Referencias a los botones
        Button btnWPaper = findViewById(R.id.app_changeWallpaper);
        Button btnPrefs = findViewById(R.id.app_preferences);
        Button btnSettings = findViewById(R.id.app_settings);

        // Asigna los listeners de los botones
        btnWPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Implicit intent: the system chooses which wallpaper picker handles it.
                startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
            }
        });
        btnPrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OptionsActivity.this, SettingsActivity.class));
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device's own settings screen, passing request code 0 with it.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });

        // Efecto animado para la descripcion de las acciones
        Animation efectoSlide = AnimationUtils.loadAnimation(this, R.anim.slide_down_center);
        // Overrides whatever duration the animation resource sets with 600 ms.
        efectoSlide.setDuration(600);
        findViewById(R.id.app_desc_actions).startAnimation(efectoSlide);
    }

    // Cierra la actividad actual
    public void closeView(View v) {
        // Takes a View so it can be bound as an onClick handler from XML. It reuses onBackPressed
        // to get the same closing transition as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so it applies to the closing transition: no enter animation, and
        // fade_out for this screen.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Aplica transicion de fade
        overridePendingTransition(R.anim.fade_in, 0);
        setContentView(R.layout.activity_options);
        setupButtons();
    }
}
