/*
 * Keeps two app lists in one eager singleton: the installed apps, replaced wholesale by
 * RefreshPackageTask, and the QA packages, mirrored in the qa_names preference as comma-separated
 * package names. getQaPackages loads the QA list from the preference only while the in-memory list
 * is empty, and each add, remove or swap changes the list first and then writes the whole list
 * back.
 */
package com.prilatro.agile.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.permissions.PermissionsConfig;
import com.prilatro.agile.touch.CompletionCallback;
import com.prilatro.agile.task.RefreshPackageTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PackageService {

    private static final PackageService instance = new PackageService();
    private ArrayList<AppInfo> installedApps;
    private ArrayList<AppInfo> qaPackages;

    private PackageService() {
        installedApps = new ArrayList<>();
        qaPackages = new ArrayList<>();
    }

    public static PackageService getInstance() {
        return instance;
    }

    private void loadQaPackages(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean refreshPrefs = false;
        String qa_names = sharedPref.getString("qa_names", "");

        //verificando si qa_names tiene algo
        if (qa_names.isEmpty()) {
            Log.w("PackageService", "qa_retrieveFromPrefs: qa_names esta vacio");
        } else {


            //verificando si qa_names sigue la sintaxis esperada
            String[] qa_packageList = qa_names.split(",");

            // String.split drops trailing empty strings, so a value made only of commas, such as
            // ",,", gives zero elements and lands here.
            if (qa_packageList.length == 0) {
                Log.w("PackageService", "qa_retrieveFromPrefs: qa_names error de sintaxis");
            } else {
                ArrayList<AppInfo> tmpQaPackages = new ArrayList<>();

                for (String qa_packageName : qa_packageList) {
                    try {
                        // A name that no longer resolves to an installed package is dropped; for
                        // example "a,b,x" with x uninstalled leaves [a, b], and the preference is
                        // rewritten to "a,b" below.
                        AppInfo appInfo = AppInfo.fromPackageName(context, qa_packageName);
                        tmpQaPackages.add(appInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        //solicitar actualización de prefs
                        refreshPrefs = true;
                    }
                }

                // The list is replaced, not appended to, so a reload never duplicates entries; if
                // no name resolved it becomes empty and the saved preference becomes an empty
                // string.
                qaPackages = tmpQaPackages;

                //actualizacion de prefs necesaria
                if (refreshPrefs) {
                    Log.w("PackageService", "qa_retrieveFromPrefs: qa_names item invalido, refrescando pref.");
                    saveQaPackages(context);
                }

            }
        }
    }

    private void saveQaPackages(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Joins names with commas and no trailing comma; an empty list writes an empty string,
        // which the next load treats as no QA packages. apply() writes the preference
        // asynchronously.
        StringBuilder packageList = new StringBuilder();
        Iterator<AppInfo> packages = qaPackages.iterator();
        if (packages.hasNext()) {
            packageList.append(packages.next().packageName);
            while (packages.hasNext()) {
                packageList.append(",").append(packages.next().packageName);
            }
        }
        sharedPref.edit().putString("qa_names", packageList.toString()).apply();
    }

    public ArrayList<AppInfo> getQaPackages(Context context){
        if (qaPackages.isEmpty()) {
            loadQaPackages(context);
        }
        // Returns the live list, so changes a caller makes to it show up here but are not saved
        // until an add, remove or swap writes the preference.
        return qaPackages;
    }

    public void swapQaPackages(Context context, int from, int to){
        // Collections.swap throws IndexOutOfBoundsException for an index outside the list, and
        // then nothing is saved.
        Collections.swap(qaPackages, from, to);
        saveQaPackages(context);
    }

    public void refreshPackages(Context context, CompletionCallback callback) {
        new RefreshPackageTask(context, callback).execute();
    }


    public void launchApp(Context context, AppInfo appInfo) {
        // Entries flagged as system apps are refused and only logged.
        if (appInfo.isSystemApp()) {
            Log.e("PackageService", "Se intento abrir un tag!");
        } else {
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
            if(startIntent != null) {
                try {
                    context.startActivity(startIntent);
                } catch (Exception e) {
                    Log.e("PackageService", "Error desconocido al intentar iniciar el paquete: " +appInfo.packageName);
                }
            }
        }
    }

    public void launchPackage(Context context, String packagename) {
        Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
        if(startIntent != null) {
            try {
                context.startActivity(startIntent);
            } catch (Exception e) {
                Log.e("PackageService", "Error desconocido al intentar iniciar el paquete: " + packagename);
            }
        }
    }

    public void setInstalledApps(ArrayList<AppInfo> newList) {
        installedApps = newList;
    }

    public ArrayList<AppInfo> getInstalledApps() {
        return installedApps;
    }

    public void resetQaPackages(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        String join = TextUtils.join(",", PermissionsConfig.defaultQaPackages);
        // Only the preference is rewritten with the default names; the in-memory list keeps its
        // entries and is reread from the preference only once it is empty.
        sharedPref.edit().putString("qa_names", join).apply();
    }

    public void removeQaPackage(Context context, AppInfo packageItem) {
        // Removes the first entry equal to packageItem; if none matches, the list is unchanged but
        // the preference is still rewritten.
        qaPackages.remove(packageItem);
        saveQaPackages(context);
    }

    public void addQaPackage(Context context, AppInfo packageItem) {
        qaPackages.add(packageItem);
        saveQaPackages(context);
    }
}
