/*
 * Lets the user draw a gesture and shows the apps whose saved gestures match it. onCreate reads
 * the gesture library from gestures_db.data in the app's files directory before setupViews
 * attaches the overlay listener that queries it. Each finished gesture is matched against the
 * library, and predictions scoring at least 1.0 are turned into AppInfo entries. showResults then
 * either lists them by label in a grid or shows the no-results view. Tapping a grid item launches
 * that package.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prilatro.agile.R;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GesturesActivity extends Activity {
   private GestureResultsAdapter adapter;
   private GestureLibrary gestureLibrary;
   private LinearLayout noResultsView;
   private LinearLayout resultsView;

   private void loadGestureLibrary() {
      // Entry names are treated as package names, since recognizeGesture passes prediction.name to
      // AppInfo.fromPackageName.
      this.gestureLibrary = GestureLibraries.fromFile(this.getFilesDir() + "/gestures_db.data");
      this.gestureLibrary.load();
   }

   private void recognizeGesture(Gesture gesture) {
      ArrayList<AppInfo> matches = new ArrayList<>();
      Iterator<Prediction> iterator = this.gestureLibrary.recognize(gesture).iterator();

      while(iterator.hasNext()) {
         Prediction prediction = iterator.next();

         try {
            // Only predictions with enough confidence count as a match
            if(prediction.score >= 1.0D) {
               matches.add(AppInfo.fromPackageName(this, prediction.name));
            }
         } catch (PackageManager.NameNotFoundException e) {
            // A match whose package can no longer be found is logged and skipped, so the other
            // matches still appear.
            Log.e("GesturesActivity", "Error inesperado al procesar gesto " + prediction.name + ". La app fue borrada?");
         }
      }

      this.showResults(matches);
   }

   private void setupViews() {
      this.adapter = new GestureResultsAdapter(this);
      ((GridView)this.findViewById(R.id.gestures_grid)).setAdapter(this.adapter);
      ((GridView)this.findViewById(R.id.gestures_grid)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppInfo app = GesturesActivity.this.adapter.getItem(position);
            if(app != null) {
               PackageService.getInstance().launchPackage(GesturesActivity.this, app.packageName);
            }

         }
      });
      GestureOverlayView overlay = this.findViewById(R.id.gestures_overlay);
      // Sets the stroke angle threshold, here 90 degrees, that the overlay uses to decide whether
      // a stroke is taken as a gesture.
      overlay.setGestureStrokeAngleThreshold(90.0F);
      overlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
         @Override
         public void onGesturePerformed(GestureOverlayView overlayView, Gesture gesture) {
            GesturesActivity.this.recognizeGesture(gesture);
         }
      });
      this.resultsView = this.findViewById(R.id.gestures_results);
      this.noResultsView = this.findViewById(R.id.gestures_noresults);
   }

   private void showResults(ArrayList<AppInfo> results) {
      // With no matches, only the views swap. The adapter keeps its previous items, which stay
      // hidden along with the grid.
      if(results.isEmpty()) {
         this.noResultsView.setVisibility(View.VISIBLE);
         this.resultsView.setVisibility(View.GONE);
      } else {
         // Case-insensitive label order puts "alpha" before "Beta", whereas plain compareTo would
         // put "Beta" first because 'B' sorts before 'a'.
         Collections.sort(results, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo first, AppInfo second) {
               return first.label.compareToIgnoreCase(second.label);
            }
         });
         // The whole result set is replaced on each gesture, so matches never pile up across
         // gestures.
         this.adapter.clear();
         this.adapter.addAll(results);
         this.adapter.notifyDataSetChanged();
         this.noResultsView.setVisibility(View.GONE);
         this.resultsView.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      this.overridePendingTransition(R.anim.slide_left_center, R.anim.slide_center_right);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Slides in from the right, and onBackPressed reverses it.
      this.overridePendingTransition(R.anim.slide_right_center, R.anim.slide_center_left);
      this.setContentView(R.layout.activity_gestures);
      // The library must be loaded before setupViews attaches the gesture listener that uses it.
      this.loadGestureLibrary();
      this.setupViews();
   }
}
