/*
 * Shows the app's name and installed version.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.prilatro.agile.R;

public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            // Looks up this app's own package with no flags to read its versionName, then fills it
            // into the desc_version string shown in about_version.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.desc_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and about_version keeps the text
            // the layout gave it; the screen still opens.
            e.printStackTrace();
        }
    }
}
