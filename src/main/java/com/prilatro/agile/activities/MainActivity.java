/*
 * Home screen holding a fragment container, a LinearRevealerLayout and an ad banner. As
 * GestureOverlayHost it keeps whatever overlay is handed to setOverlay. onCreate runs the version
 * check and finds the revealer. onStart sends a user who has not finished first boot to
 * WelcomeActivity and finishes; otherwise it starts the footer animations and, except on low-RAM
 * devices, loads ads. The revealer goes back to its initial state on every pause, and Back closes
 * a visible fragment before leaving.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prilatro.agile.R;
import com.prilatro.agile.overlay.GestureOverlayHost;
import com.prilatro.agile.service.MemoryState;
import com.prilatro.agile.touch.GestureActionCallbacks;
import com.prilatro.agile.helpers.AnimationHelper;
import com.prilatro.agile.helpers.StartupHelper;
import com.prilatro.agile.views.LinearRevealerLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity implements GestureOverlayHost {
   /**
    * Overlay supplied through setOverlay and returned by getOverlay. It is null until something
    * sets it.
    */
   private GestureOverlayView gestureOverlay;
   private LinearRevealerLayout revealerLayout;

   private void initAds() {
      MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
      ((AdView)this.findViewById(R.id.adView)).loadAd((new AdRequest.Builder()).build());
   }

   private void runStartupProcedures() {
      Log.d("MainActivity", "Iniciando procedimientos de inicio");
      StartupHelper.checkVersion(this);
   }

   private void setupScreen() {
      this.startFooterAnimations();
      // Ads are skipped entirely on devices that MemoryState reports as low on RAM. The footer
      // animations still run.
      if(!MemoryState.getInstance().isLowRam()) {
         this.initAds();
      }

   }

   private void startFooterAnimations() {
      final View tab = this.findViewById(R.id.main_linear_tab);
      // The tab comes back to full alpha when a drag starts and dims to 0.3 when the drag is released.
      this.revealerLayout.setListener(new GestureActionCallbacks() {
         @Override
         public void onReferenceChanged(int from, int to) {
         }

         @Override
         public void onDragStarted(int index) {
            AnimationHelper.fadeTo(tab, 1.0F, 200);
         }

         @Override
         public void onDragReleased() {
            AnimationHelper.fadeTo(tab, 0.3F, 200);
         }
      });
      Animation titleAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
      titleAnimation.setDuration(1000L);
      // The footer title fades out between 2 s and 3 s after start, and fillAfter keeps it hidden
      // afterwards.
      titleAnimation.setStartOffset(2000L);
      titleAnimation.setFillAfter(true);
      this.findViewById(R.id.main_footer_title).startAnimation(titleAnimation);
      Animation arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
      arrowAnimation.setDuration(3000L);
      arrowAnimation.setStartOffset(3500L);
      // A repeatCount of 3 gives four 3 s cycles, so the arrow circle pulses from 3.5 s until 15.5
      // s after start.
      arrowAnimation.setRepeatCount(3);
      arrowAnimation.setRepeatMode(Animation.RESTART);
      arrowAnimation.setFillAfter(true);
      this.findViewById(R.id.main_footer_arrow_circle).startAnimation(arrowAnimation);
   }

   @Override
   public GestureOverlayView getOverlay() {
      return this.gestureOverlay;
   }

   @Override
   public void onBackPressed() {
      Fragment fragment = this.getFragmentManager().findFragmentById(R.id.fragment_container);
      if(fragment != null && fragment.isVisible()) {
         // Only the fragment closes, and its back stack entry is popped, so Back from a nested
         // result returns to the list.
         this.getFragmentManager().beginTransaction().remove(fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
         this.getFragmentManager().popBackStackImmediate();
      } else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Startup checks run once per creation, before the layout is set, rather than on every
      // start.
      this.runStartupProcedures();
      this.setContentView(R.layout.activity_main);
      this.revealerLayout = this.findViewById(R.id.main_linear);
   }

   @Override
   public void onPause() {
      // Because of this reset, the revealer is back in its initial state whenever the screen
      // returns.
      this.resetRevealer();
      super.onPause();
   }

   @Override
   protected void onStart() {
      // first_boot defaults to false, so the welcome screen is shown until something stores true.
      // This screen only reads the flag.
      boolean firstBootDone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_boot", false);
      if(!firstBootDone) {
         Log.w("MainActivity", "Primer inicio detectado. Mostrando bienvenida");
         this.startActivity(new Intent(this, WelcomeActivity.class));
         // Finishing keeps the home screen off the back stack while the welcome screen is showing.
         this.finish();
      } else {
         // Runs on every start, so the footer animations restart each time the screen becomes
         // visible again.
         this.setupScreen();
      }

      super.onStart();
   }

   public void resetRevealer() {
      this.revealerLayout.revealInitial();
   }

   @Override
   public void setOverlay(GestureOverlayView overlay) {
      this.gestureOverlay = overlay;
   }
}
