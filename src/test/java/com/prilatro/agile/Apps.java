/*
 * Test helper shared by the Robolectric tests. install registers a package with a label, version
 * 2.1, a fixed first-install time and one launcher activity. reset clears the lists that the
 * PackageService singleton keeps across tests and sets the quick-access preference.
 */
package com.prilatro.agile;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import com.prilatro.agile.service.PackageService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** Installs apps with a launcher activity in the host's package manager. */
final class Apps {
    /** Forgets the lists that the process-wide PackageService kept from an earlier test. */
    static void reset(String qaNames) {
        PackageService service = PackageService.getInstance();
        // The quick-access list is cleared in place and the installed list is replaced with an
        // empty one, so neither keeps packages from an earlier test.
        service.getQaPackages(RuntimeEnvironment.getApplication()).clear();
        service.setInstalledApps(new ArrayList<>());
        // The argument is written as-is under qa_names and committed synchronously, before any
        // screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("qa_names", qaNames).commit();
    }

    static void install(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        // 86400000 ms is one day after the epoch; AppPropertiesTest builds its expected install
        // date from exactly this value.
        info.firstInstallTime = 86400000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        // The launcher activity is named as the package plus .Main and gets a MAIN/LAUNCHER
        // filter, so launcher-intent queries on the package manager return it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
