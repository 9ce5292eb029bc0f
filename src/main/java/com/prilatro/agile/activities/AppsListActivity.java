/*
 * Lists installed apps in a RecyclerView backed by AppListAdapter, with a search box that filters
 * the list as the user types. Each onStart asks PackageService to refresh its packages, and the
 * callback resets the adapter to the full list unless a search with text is under way, then hides
 * the progress bar. Tapping a row launches that app through PackageService, and a long press opens
 * AppPropertiesActivity for it. Back closes an open search before it leaves the screen.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.prilatro.agile.R;
import com.prilatro.agile.adapter.AppListAdapter;
import com.prilatro.agile.service.PackageService;
import com.prilatro.agile.touch.CompletionCallback;

public class AppsListActivity extends Activity {
   private AppListAdapter adapter;
   private View headerView;
   private RecyclerView recyclerView;
   private PackageService repository;
   private EditText searchField;
   private View searchBox;
   /**
    * True while the search box replaces the header. It decides what Back does and whether a
    * refresh may reset the filter.
    */
   private boolean searchActive;
   private ProgressBar progressBar;

   private void loadApps() {
      this.repository.refreshPackages(this, new CompletionCallback() {
         @Override
         public void onComplete() {
            // Keeps a live search result from being replaced. With search open and text typed, the
            // refreshed list only shows up once the text changes again.
            if(!AppsListActivity.this.searchActive || AppsListActivity.this.searchField.getText().toString().isEmpty()) {
               AppsListActivity.this.adapter.filter(null);
            }

            AppsListActivity.this.setProgressVisible(false);
         }
      });
   }

   private void setProgressVisible(Boolean visible) {
      int visibility;
      if(visible) {
         visibility = View.VISIBLE;
      } else {
         // INVISIBLE, not GONE, so the bar keeps its space in the layout.
         visibility = View.INVISIBLE;
      }

      this.progressBar.setVisibility(visibility);
   }

   private void setupRecyclerView() {
      this.recyclerView.setAdapter(this.adapter);
      this.recyclerView.setHasFixedSize(true);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      this.adapter.setClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Maps the clicked row view back to its adapter position, which indexes the adapter's
            // current list, possibly filtered.
            int position = AppsListActivity.this.recyclerView.getChildAdapterPosition(view);
            AppsListActivity.this.repository.launchApp(AppsListActivity.this, AppsListActivity.this.adapter.getApp(position));
         }
      });
      this.adapter.setLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View view) {
            int position = AppsListActivity.this.recyclerView.getChildAdapterPosition(view);
            Intent intent = new Intent(AppsListActivity.this, AppPropertiesActivity.class);
            intent.putExtra("app_name", AppsListActivity.this.adapter.getApp(position).packageName);
            // From API 21, the row's icon is shared with the next screen under the transition name
            // appIcon. Older versions start the screen without a shared element.
            if(Build.VERSION.SDK_INT >= 21) {
               View iconView = view.findViewById(R.id.item_icon);
               ViewCompat.setTransitionName(iconView, "appIcon");
               ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AppsListActivity.this, iconView, "appIcon");
               AppsListActivity.this.startActivity(intent, options.toBundle());
            } else {
               AppsListActivity.this.startActivity(intent);
            }

            // Returning true consumes the long press, so no click, and therefore no launch,
            // follows it.
            return true;
         }
      });
      this.searchField.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Every change re-filters from PackageService's installed list, so deleting characters
            // widens the result again.
            AppsListActivity.this.adapter.filter(text.toString());
         }
      });
   }

   public void clearSearchView(View view) {
      // Emptying the text fires onTextChanged, and filter("") restores the full list.
      this.searchField.setText("");
   }

   @Override
   public void onBackPressed() {
      if(this.searchActive) {
         // While search is open, Back only closes it and brings back the full list.
         this.toggleSearchView(null);
      } else {
         super.onBackPressed();
         // Reverses the slide transitions set in onCreate.
         this.overridePendingTransition(R.anim.slide_up_center, R.anim.slide_center_down);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.overridePendingTransition(R.anim.slide_down_center, R.anim.slide_center_up);
      this.setContentView(R.layout.activity_app_list);
      this.repository = PackageService.getInstance();
      this.adapter = new AppListAdapter(this);
      this.recyclerView = this.findViewById(R.id.apps_list);
      this.searchBox = this.findViewById(R.id.list_searchbox);
      this.searchField = this.findViewById(R.id.list_searchbox_val);
      this.headerView = this.findViewById(R.id.list_header);
      this.progressBar = this.findViewById(R.id.apps_indicator);
      // The spinner is shown only when the adapter starts with no apps. The refresh callback in
      // loadApps hides it.
      if(this.adapter.getItemCount() == 0) {
         this.setProgressVisible(true);
      }

      this.setupRecyclerView();
   }

   @Override
   protected void onStart() {
      // Refreshes on every start, not only when the activity is created.
      this.loadApps();
      super.onStart();
   }

   public void toggleSearchView(View view) {
      if(this.searchActive) {
         this.searchActive = false;
         this.headerView.setVisibility(View.VISIBLE);
         this.searchBox.setVisibility(View.INVISIBLE);
         // Closing shows all apps but keeps the typed text, which is applied again when search is
         // reopened.
         this.adapter.filter(null);
      } else {
         this.searchActive = true;
         this.headerView.setVisibility(View.INVISIBLE);
         this.searchBox.setVisibility(View.VISIBLE);
         this.adapter.filter(this.searchField.getText().toString());
         this.searchField.requestFocus();
         InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
         if(inputManager != null) {
            // SHOW_IMPLICIT asks for the keyboard on the focused search field. The null check
            // covers the case where no input service is returned.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
         }
      }

   }
}
