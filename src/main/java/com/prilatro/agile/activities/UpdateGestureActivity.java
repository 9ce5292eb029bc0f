/*
 * Lets the user draw a gesture and store it under an app's package name in a gesture library file
 * in the app's private files folder. onCreate loads the library, wires the overlay listener and
 * rebuilds the target app from the "app_name" extra. Drawing sets gestureDrawn and hides the help
 * placeholder. The menu's clear item resets both, and the save item writes the gesture only if one
 * was drawn, then closes the screen.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;

// Actividad para actualizar el gesto guardado de una App
// Presenta opcion para entrar un gesto, guardarlo o descartarlo
public class UpdateGestureActivity extends Activity {
    // Elementos de la actividad
    private GestureLibrary gestureLibrary;
    private GestureOverlayView gestureOverlay;
    private LinearLayout placeholder;

    // Informacion de la App seleccionada
    private AppInfo targetApp;

    // Indica si se ha empezado a dibujar un gesto
    private boolean gestureDrawn;

    /**
     * Only the start of a stroke matters here; the other callbacks are left empty.
     */
    private final GestureOverlayView.OnGestureListener gestureListener = new GestureOverlayView.OnGestureListener() {
        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) { }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) { }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) { }

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // Al empezar a dibujar se oculta el mensaje de ayuda
            gestureDrawn = true;
            placeholder.setVisibility(View.GONE);
        }
    };

    // Guarda el gesto hecho sobre la App seleccionada
    private void saveGesture() {
        // With no stroke drawn yet, a long toast explains it and the screen stays open.
        if (!gestureDrawn) {
            Toast.makeText(this, R.string.g_no_gesture_body, Toast.LENGTH_LONG).show();
        } else {
            // The gesture is keyed by package name and added to any already stored for that app.
            // save then writes the whole library back to the file.
            gestureLibrary.addGesture(targetApp.packageName, gestureOverlay.getGesture());
            gestureLibrary.save();
            finish();
        }
    }

    // Limpia el marcador del ultimo gesto trazado
    private void clearGesture() {
        // false clears the overlay at once, without the fade-out animation.
        gestureOverlay.clear(false);
        placeholder.setVisibility(View.VISIBLE);
        gestureDrawn = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_update);

        // Inicializa la libreria de gestos
        gestureLibrary = GestureLibraries.fromFile(getFilesDir() + "/gestures_db.data");
        // Existing entries are loaded first, so a later save keeps the gestures of other apps
        // instead of writing only the new one.
        gestureLibrary.load();

        // Obtiene referencia al overlay para gesture input
        gestureOverlay = findViewById(R.id.gestures_overlay);
        // A transparent background lets the layout behind it, including the placeholder, show
        // through.
        gestureOverlay.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        gestureOverlay.addOnGestureListener(gestureListener);

        placeholder = findViewById(R.id.gestures_placeholder);

        // Reconstruye el objeto de la App seleccionada
        try {
            // The extra holds a package name. If AppInfo cannot resolve it, the stack trace is
            // printed and the screen closes, since no gesture can be saved for it.
            targetApp = AppInfo.fromPackageName(this, getIntent().getStringExtra("app_name"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_gesture, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                clearGesture();
                break;
            case R.id.menu_save:
                saveGesture();
                break;
        }
        // Both items still fall through to the default handling after their own action.
        return super.onOptionsItemSelected(item);
    }
}
