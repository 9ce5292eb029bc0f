/*
 * Holds an app's label, package name and optional icon. Instances come only from the two
 * factories: one looks up a package by name, the other reads a resolved activity. Icons are loaded
 * up front unless MemoryState reports low RAM. In that case getAppIcon asks the PackageManager
 * each time it is called.
 */
package com.prilatro.agile.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.prilatro.agile.service.MemoryState;

/**
 * Represents an application's label, package name and icon.
 */
public class AppInfo {
    public String label;
    public String packageName;
    private Drawable icon;
    private boolean systemApp;

    /**
     * Private, so the factories are the only way to build an instance.
     */
    private AppInfo() { }

    public static AppInfo fromPackageName(Context ctx, String packageName) throws PackageManager.NameNotFoundException {
        AppInfo instance = new AppInfo();
        final PackageManager pmgr = ctx.getPackageManager();
        // Throws NameNotFoundException when no package of that name is installed.
        final ApplicationInfo appInfo = pmgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        instance.label = appInfo.loadLabel(pmgr).toString();
        instance.packageName = packageName;

        if (!MemoryState.getInstance().isLowRam()) {
            instance.icon = appInfo.loadIcon(pmgr);
        }

        return instance;
    }

    public static AppInfo fromResolveInfo(PackageManager pm, ResolveInfo resInfo) {
        AppInfo instance = new AppInfo();
        instance.label = resInfo.loadLabel(pm).toString();
        // The package name comes from the resolved activity's owner.
        instance.packageName = resInfo.activityInfo.packageName;

        if (!MemoryState.getInstance().isLowRam()) {
            // Loads the resolved activity's own icon.
            instance.icon = resInfo.activityInfo.loadIcon(pm);
        }

        return instance;
    }

    /**
     * When no icon was stored, fetches the app icon on each call without storing it. If the
     * package is gone, prints the error and returns null.
     */
    public Drawable getAppIcon(final Context ctx) {
        if (icon == null) {
            try {
                return ctx.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return icon;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    /**
     * Queries the package manager on each call and throws if the package is not installed.
     */
    public PackageInfo getPackageInfo(final Context ctx) throws PackageManager.NameNotFoundException {
        final PackageManager pmgr = ctx.getPackageManager();
        return pmgr.getPackageInfo(packageName, PackageManager.GET_META_DATA);
    }
}
