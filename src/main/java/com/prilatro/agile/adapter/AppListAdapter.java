/*
 * Feeds the installed-app list to a RecyclerView, one item_app_list row per app, bound through
 * PackageViewHolder. The list starts from PackageService's installed apps. filter rebuilds it from
 * that source, keeping labels that contain the query once both are lowercased and NFD-normalized,
 * then sorts by label. Rows animate the first time they appear, with style and speed read from
 * shared preferences. The click listeners set by the activity are attached to each row when it is
 * created.
 */
package com.prilatro.agile.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilatro.agile.R;
import com.prilatro.agile.adapter2.PackageViewHolder;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;
import com.prilatro.agile.helpers.AnimationHelper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class AppListAdapter extends RecyclerView.Adapter {
   private int animationSpeed;
   private ArrayList<AppInfo> apps;
   private int animationType;
   private View.OnClickListener clickListener;
   /**
    * Highest position already animated. It starts at -1 so that row 0 is animated too.
    */
   private int lastAnimatedPosition = -1;
   private View.OnLongClickListener longClickListener;

   public AppListAdapter(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      this.apps = PackageService.getInstance().getInstalledApps();
      // Both settings are stored as strings and parsed here. The default "2" selects scaleIn at
      // speed 2. A stored value that is not a decimal integer makes Integer.valueOf throw
      // NumberFormatException.
      this.animationType = Integer.valueOf(prefs.getString("applist_anim", String.valueOf(2)));
      this.animationSpeed = Integer.valueOf(prefs.getString("applist_animspeed", String.valueOf(2)));
   }

   // Only items shown for the first time get animated
   private void animateItem(View view, int position) {
      // Type 0 turns animation off, 1 fades and 2 scales. Any other nonzero type animates nothing
      // but still advances lastAnimatedPosition.
      if(position > this.lastAnimatedPosition && this.animationType != 0) {
         switch(this.animationType) {
         case 1:
            AnimationHelper.fadeIn(view, this.animationSpeed);
            break;
         case 2:
            AnimationHelper.scaleIn(view, this.animationSpeed);
         }

         this.lastAnimatedPosition = position;
      }

   }

   private String normalizeText(String text) {
      // Lowercasing and then NFD split accented letters into a base letter plus a combining mark.
      // So the label "Café" becomes "cafe" followed by a mark, and it contains the query "cafe".
      return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD);
   }

   @Override
   public int getItemCount() {
      return this.apps.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createAppHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindAppHolder((PackageViewHolder)holder, position);
   }

   public void bindAppHolder(PackageViewHolder holder, int position) {
      // The animation check runs on every bind, but it only fires for a position higher than any
      // animated before.
      holder.bind(this.apps.get(position));
      this.animateItem(holder.itemView, position);
   }

   public PackageViewHolder createAppHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
      PackageViewHolder holder = new PackageViewHolder(view);
      // Listeners are read when a row is created, so they must be set before the RecyclerView
      // builds rows. Rows built earlier keep the listeners they were given.
      view.setOnClickListener(this.clickListener);
      view.setOnLongClickListener(this.longClickListener);
      return holder;
   }

   public void filter(String query) {
      ArrayList<AppInfo> installed = PackageService.getInstance().getInstalledApps();
      this.apps.clear();
      // A null or empty query shows every installed app. Otherwise the query is normalized the
      // same way as each label and matched as a substring.
      if(query != null && !query.isEmpty()) {
         Iterator<AppInfo> iterator = installed.iterator();

         while(iterator.hasNext()) {
            AppInfo app = iterator.next();
            if(this.normalizeText(app.label).contains(this.normalizeText(query))) {
               this.apps.add(app);
            }
         }
      } else {
         this.apps = new ArrayList<>(installed);
      }

      // Both branches end sorted case-insensitively by label, and notifyDataSetChanged redraws all
      // rows.
      Collections.sort(this.apps, new Comparator<AppInfo>() {
         @Override
         public int compare(AppInfo first, AppInfo second) {
            return first.label.compareToIgnoreCase(second.label);
         }
      });
      this.notifyDataSetChanged();
   }

   public AppInfo getApp(int position) {
      return this.apps.get(position);
   }

   public void setClickListener(View.OnClickListener listener) {
      this.clickListener = listener;
   }

   public void setLongClickListener(View.OnLongClickListener listener) {
      this.longClickListener = listener;
   }
}
