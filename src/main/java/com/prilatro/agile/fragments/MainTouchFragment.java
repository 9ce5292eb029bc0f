/*
 * Turns a touch area into three entry points through OverlayTouchHandler. Swipe up starts
 * AppsListActivity and swipe left starts GesturesActivity. A long press adds a
 * GestureOverlayFragment carrying the pressing event to the activity's fragment container. The
 * overlay path casts the host activity to MainActivity, and the touch handler needs it to
 * implement GestureOverlayHost.
 */
package com.prilatro.agile.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prilatro.agile.R;
import com.prilatro.agile.activities.AppsListActivity;
import com.prilatro.agile.activities.GesturesActivity;
import com.prilatro.agile.activities.MainActivity;
import com.prilatro.agile.touch.OverlayTouchHandler;

/**
 * Provides the main touch area: swipe up opens the apps list, swipe left the gesture
 * search and a long press the gesture overlay.
 */
public class MainTouchFragment extends Fragment {
    private void openAppsList() {
        Intent startApps = new Intent(getActivity(), AppsListActivity.class);
        startActivity(startApps);
    }

    private void openGesturesOverlay(MotionEvent event) {
        GestureOverlayFragment overlay = new GestureOverlayFragment();
        // Hands the long-press event to the overlay fragment.
        overlay.setTouchEvent(event);
        MainActivity ma = (MainActivity) getActivity();
        // Calls resetRevealer on the host before the overlay is added.
        ma.resetRevealer();
        // The fragment is added on top of the container rather than replacing it, and going on the
        // back stack lets Back remove it.
        ma.getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, overlay)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    private void openGestureSearch() {
        Intent gestureSearch = new Intent(getActivity(), GesturesActivity.class);
        startActivity(gestureSearch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_main_touch, container, false);
        // The touch handler casts this activity to GestureOverlayHost, so the host must implement
        // that interface.
        retView.findViewById(R.id.main_touch).setOnTouchListener(new OverlayTouchHandler(getActivity()) {
            @Override
            public void onSwipeUp() {
                openAppsList();
            }

            @Override
            public void onLongPressed(MotionEvent event) {
                openGesturesOverlay(event);
            }

            @Override
            public void onSwipeLeft() {
                openGestureSearch();
            }
        });

        return retView;
    }
}
