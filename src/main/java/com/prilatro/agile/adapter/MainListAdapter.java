/*
 * Feeds PackageService's quick access list to a RecyclerView, one item_main_qa row per entry,
 * bound through IconViewHolder. A shared click listener is attached to each row when it is
 * created. reload applies a reorder to the stored list and then updates the rows to match.
 */
package com.prilatro.agile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilatro.agile.R;
import com.prilatro.agile.adapter2.IconViewHolder;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;

import java.util.ArrayList;

public class MainListAdapter extends RecyclerView.Adapter {
   private View.OnClickListener clickListener;
   private ArrayList<AppInfo> items;

   public MainListAdapter(Context context) {
      // The list is read once here, and after that only reload reads it again. refresh redraws the
      // same list.
      this.items = PackageService.getInstance().getQaPackages(context);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createMainHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindMainHolder((IconViewHolder)holder, position);
   }

   public void bindMainHolder(IconViewHolder holder, int position) {
      holder.bind(this.items.get(position));
   }

   public IconViewHolder createMainHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_qa, parent, false);
      IconViewHolder holder = new IconViewHolder(view);
      // The listener is read when the row is created, so setClickListener must come before the
      // RecyclerView builds rows.
      view.setOnClickListener(this.clickListener);
      return holder;
   }

   public AppInfo getItem(int position) {
      return this.items.get(position);
   }

   public void refresh() {
      this.notifyDataSetChanged();
   }

   /**
    * Storage changes first and the list is read again, so items matches what PackageService holds
    * before the view is told that the row at from now sits at to.
    */
   public void reload(Context context, int from, int to) {
      PackageService service = PackageService.getInstance();
      service.swapQaPackages(context, from, to);
      this.items = service.getQaPackages(context);
      this.notifyItemMoved(from, to);
   }

   public void setClickListener(View.OnClickListener listener) {
      this.clickListener = listener;
   }
}
