/*
 * Builds the list of launchable apps off the main thread and hands it to PackageService:
 * doInBackground fills a private list from the package manager, and onPostExecute, on the main
 * thread, installs that list and then calls the completion callback.
 */
package com.prilatro.agile.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;
import com.prilatro.agile.touch.CompletionCallback;

import java.util.ArrayList;
import java.util.List;

public class RefreshPackageTask extends AsyncTask<Void, Void, Void> {
    private PackageManager pm;
    private ArrayList<AppInfo> apps;
    private CompletionCallback callback;
    private String agilePackage;

    public RefreshPackageTask(Context ctx, CompletionCallback cb) {
        pm = ctx.getPackageManager();
        apps = new ArrayList<>();
        callback = cb;
        agilePackage = ctx.getPackageName();
    }

    @Override
    protected Void doInBackground(Void... params) {

        Log.d("RefreshPackageTask", "Obteniendo listado de paquetes");

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one entry per launcher activity, so an app with two launcher activities yields
        // two AppInfo items.
        List<ResolveInfo> installedApp = pm.queryIntentActivities(mainIntent, 0);

        // La app no se incluye a si misma en las listas de paquetes.
        for (ResolveInfo ri : installedApp) {
            if ( ! ri.activityInfo.packageName.equals(agilePackage)) {
                apps.add(AppInfo.fromResolveInfo(pm, ri));
            }
        }

        Log.d("RefreshPackageTask", "Finalizado");
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The callback runs only after the new list is stored, so it can read getInstalledApps
        // right away.
        PackageService.getInstance().setInstalledApps(apps);
        callback.onComplete();
    }
}
