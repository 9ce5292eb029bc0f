/*
 * Shows the current time and date in two text views and redraws them on each system time tick
 * while the fragment is started. onCreateView binds the views, onStart registers the tick receiver
 * and draws once, and onStop unregisters it, so updateClock only runs between onStart and onStop,
 * when the views exist.
 */
package com.prilatro.agile.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatro.agile.R;

import java.util.Calendar;

/**
 * Shows the current time and date, updated on every time tick.
 */
public class MainClockFragment extends Fragment {
    private TextView timeView;
    private TextView dateView;

    /**
     * Receives ACTION_TIME_TICK, which the system sends once a minute, and redraws both views each
     * time.
     */
    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClock();
        }
    };

    /**
     * Uppercases only the first character and leaves the rest unchanged, so the input must hold at
     * least one character.
     */
    private String capitalize(final String input) {
        return input.substring(0, 1).toUpperCase() + input.substring(1);
    }

    private void updateClock() {
        final Calendar calendar = Calendar.getInstance();
        // Both strings come from format resources that take the same Calendar as their argument,
        // so the time and date always describe one instant.
        final String timeString = getString(R.string.main_date_feat, calendar);
        final String dateString = getString(R.string.main_date_detail, calendar);

        timeView.setText(capitalize(timeString));
        dateView.setText(capitalize(dateString));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_main_clock, container, false);
        timeView = retView.findViewById(R.id.main_time);
        dateView = retView.findViewById(R.id.main_date);
        return retView;
    }

    @Override
    public void onStart() {
        // Registered on each start and unregistered on each stop.
        getActivity().registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Draws at once, because the first tick may arrive up to a minute after registration.
        updateClock();
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(tickReceiver);

        super.onStop();
    }
}
