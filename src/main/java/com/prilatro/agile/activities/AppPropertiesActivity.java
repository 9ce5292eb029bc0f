/*
 * Shows the details of one installed package, named by the "app_name" string extra, and lets the
 * user edit its gesture, open the system settings page for it, or add it to or remove it from the
 * quick access list. onCreate loads the package into app, and only if that works does
 * populateViews fill the icon, label, package name, version and install date and wire the buttons.
 * Which quick-access button appears depends on findQuickAccessApp finding the package in
 * PackageService's quick access list. Either of those buttons changes the list and then closes the
 * screen.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;
import com.prilatro.agile.helpers.AnimationHelper;

import java.util.Date;
import java.util.Iterator;

public class AppPropertiesActivity extends Activity {
   /**
    * The package being shown. It stays null when loading fails, and in that case populateViews is
    * never called.
    */
   private AppInfo app;
   /**
    * The matching entry from the quick access list, or null. It is set in populateViews and read
    * by the remove button, which passes this stored entry rather than app to removeQaPackage.
    */
   private AppInfo quickAccessApp;
   private PackageService repository;

   /**
    * Scans the quick access list in order and returns the first entry whose packageName equals
    * app.packageName. Returns null when the list is empty or has no match. Because it compares
    * names rather than objects, an AppInfo built from the package name still finds the stored
    * entry.
    */
   private AppInfo findQuickAccessApp() {
      Iterator<AppInfo> iterator = this.repository.getQaPackages(this).iterator();

      AppInfo candidate;
      do {
         if(!iterator.hasNext()) {
            candidate = null;
            break;
         }

         candidate = iterator.next();
      } while(!candidate.packageName.equals(this.app.packageName));

      return candidate;
   }

   /**
    * If the package is gone, app stays null and the screen closes without being filled.
    */
   private void loadApp(String packageName) {
      try {
         this.app = AppInfo.fromPackageName(this, packageName);
      } catch (PackageManager.NameNotFoundException e) {
         this.finish();
      }
   }

   private void openAppSettings() {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // The settings details screen takes the package as a package: URI, e.g.
      // package:com.example.app.
      intent.setData(Uri.parse("package:" + this.app.packageName));
      this.startActivity(intent);
   }

   private void openUpdateGesture() {
      Intent intent = new Intent(this, UpdateGestureActivity.class);
      // UpdateGestureActivity receives the package name under the same "app_name" key that this
      // screen is started with.
      intent.putExtra("app_name", this.app.packageName);
      this.startActivity(intent);
   }

   private void populateViews() {
      this.setTitle(this.app.label);
      final ImageView iconView = this.findViewById(R.id.app_icon);
      final TextView nameView = this.findViewById(R.id.app_name);
      TextView identifierView = this.findViewById(R.id.app_identifier);
      TextView installDateView = this.findViewById(R.id.app_install_date);
      TextView versionView = this.findViewById(R.id.app_version);
      Button updateGestureButton = this.findViewById(R.id.app_updateGesture);
      Button moreInfoButton = this.findViewById(R.id.app_moreInfo);
      Button addQuickAccessButton = this.findViewById(R.id.app_addQuickAccess);
      Button removeQuickAccessButton = this.findViewById(R.id.app_rmQuickAccess);
      iconView.setImageDrawable(this.app.getAppIcon(this));
      nameView.setText(this.app.label);
      identifierView.setText(this.app.packageName);

      // Version and install date come from PackageInfo. If that lookup fails, the error is printed
      // and both views keep the text the layout gave them.
      try {
         PackageInfo packageInfo = this.app.getPackageInfo(this);
         versionView.setText(this.getString(R.string.desc_version, packageInfo.versionName));
         // firstInstallTime is in milliseconds since the epoch, which is the unit the Date
         // constructor takes.
         installDateView.setText(this.getString(R.string.desc_install_date_val, new Date(packageInfo.firstInstallTime)));
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      updateGestureButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            AppPropertiesActivity.this.openUpdateGesture();
         }
      });
      moreInfoButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            AppPropertiesActivity.this.openAppSettings();
         }
      });
      // Exactly one of the two quick-access buttons is made visible here, and only that one gets a
      // listener.
      this.quickAccessApp = this.findQuickAccessApp();
      if(this.quickAccessApp != null) {
         removeQuickAccessButton.setVisibility(View.VISIBLE);
         removeQuickAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AppPropertiesActivity.this.repository.removeQaPackage(AppPropertiesActivity.this, AppPropertiesActivity.this.quickAccessApp);
               AppPropertiesActivity.this.finish();
            }
         });
      } else {
         addQuickAccessButton.setVisibility(View.VISIBLE);
         addQuickAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AppPropertiesActivity.this.repository.addQaPackage(AppPropertiesActivity.this, AppPropertiesActivity.this.app);
               AppPropertiesActivity.this.finish();
            }
         });
      }

      Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_center);
      // The loaded animation's duration is overridden to 600 ms before the actions row starts it.
      animation.setDuration(600L);
      this.findViewById(R.id.app_desc_actions).startAnimation(animation);
      AnimationHelper.slideInChildren((ViewGroup)this.findViewById(R.id.app_desc_content));
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Called after super so that the fade_out exit replaces the default transition for this
      // finish.
      this.overridePendingTransition(0, R.anim.fade_out);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The screen fades in on entry, and onBackPressed sets the matching fade out.
      this.overridePendingTransition(R.anim.fade_in, 0);
      this.setContentView(R.layout.activity_details);
      this.repository = PackageService.getInstance();
      this.loadApp(this.getIntent().getStringExtra("app_name"));
      // Guards populateViews, which dereferences app throughout.
      if(this.app != null) {
         this.populateViews();
      }
   }
}
