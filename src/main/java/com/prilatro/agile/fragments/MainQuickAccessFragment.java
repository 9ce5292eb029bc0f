/*
 * Shows a horizontal list of apps from a MainListAdapter and lets items be dragged sideways to
 * reorder them. A drag hands both adapter positions to adapter.reload, a tap resolves the tapped
 * view to its AppInfo and launches it through PackageService, and every resume calls
 * adapter.refresh.
 */
package com.prilatro.agile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilatro.agile.R;
import com.prilatro.agile.adapter.MainListAdapter;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;

/**
 * Provides a horizontal, reorderable list of apps for quick access.
 */
public class MainQuickAccessFragment extends Fragment {
    private MainListAdapter adapter;
    private RecyclerView recyclerView;
    // Items can be dragged sideways; swiping is disabled
    private ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        // Required by SimpleCallback. With swipe flags of 0, no swipe reaches it.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Takes the adapter from the list passed in rather than from the field.
            MainListAdapter adapter = (MainListAdapter) recyclerView.getAdapter();
            // The holders' adapter positions name the swapped items.
            adapter.reload(recyclerView.getContext(), source.getAdapterPosition(), target.getAdapterPosition());
            // Returning true reports the move as done to ItemTouchHelper.
            return true;
        }
    };

    /**
     * Requires recyclerView to be assigned already, as onCreateView does before calling this
     * method.
     */
    private void setupList(View v) {
        adapter = new MainListAdapter(getActivity());
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClicked(v);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void handleItemClicked(View v) {
        // Maps the clicked child view back to its adapter position.
        int itemPos = recyclerView.getChildAdapterPosition(v);
        // getItem receives the adapter position of the tapped view.
        AppInfo app = adapter.getItem(itemPos);
        PackageService.getInstance().launchApp(this.getActivity(), app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_main_qa, container, false);
        recyclerView = retView.findViewById(R.id.main_qa_list);
        setupList(retView);
        return retView;
    }

    @Override
    public void onResume() {
        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.refresh();
        }

        super.onResume();
    }
}
