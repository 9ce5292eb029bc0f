/*
 * Upgrades stored preferences using a saved version_code. A missing code means the data came
 * before it, so the legacy "qa_names" entry is checked and cleaned. The stored code is then set to
 * 10.
 */
package com.prilatro.agile.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prilatro.agile.service.PackageService;

public class StartupHelper {
    /**
     * commit writes at once rather than in the background, so the new version is stored before the
     * method returns; the lint warning for this is suppressed.
     */
    @SuppressLint("ApplySharedPref")
    public static void checkVersion(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 is both the default for an absent key and the trigger for the legacy cleanup.
        int lastVersion = prefs.getInt("version_code", 0);

        // Si venimos de una version anterior, limpiar nombres
        if (lastVersion == 0) {
            clearLegacyQaNames(context);
        }

        // Actualizar el code de version nuevo
        if (lastVersion != 10)
            prefs.edit().putInt("version_code", 10).commit();
    }

    // Elimina los nombres de App para procesar guardados como Set
    // Esto corrige el Bug 301017_127
    private static void clearLegacyQaNames(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // getStringSet returns normally when qa_names is a set or is absent, and both cases then
        // remove the key and reset the QA packages. A value of another type throws
        // ClassCastException, and that is taken to mean the data is already in the current format.
        try {
            // Si el campo de nombres de QA no lanza excepcion, entonces se debe eliminar
            prefs.getStringSet("qa_names", null);

            Log.w("CompatUpdateHelper", "Bug 301017_127 encontrado");
            prefs.edit().remove("qa_names").commit();

            // Reiniciar los paquetes de QA
            PackageService.getInstance().resetQaPackages(context);
        } catch (ClassCastException ex) {
            // Si capturamos una excepcion, entonces los datos estan OK
        }
    }
}
