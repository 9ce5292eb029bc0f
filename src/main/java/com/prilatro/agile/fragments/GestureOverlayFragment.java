/*
 * Full-screen overlay where the user draws a gesture. When a stroke ends, the gesture is matched
 * against a gesture library file in the app's files directory, and the matching names go to a
 * ResultFragment that replaces this fragment. The hosting activity must implement
 * GestureOverlayHost, and it receives the overlay view. A touch event given to setTouchEvent
 * before the view exists places a ripple at that point, and onStart starts the ripple and shows a
 * hint toast. While the overlay is shown, the status and navigation bars take its background
 * color; onStop sets them to transparent and the theme's colorPrimaryDark.
 */
package com.prilatro.agile.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilatro.agile.R;
import com.prilatro.agile.overlay.GestureOverlayHost;

import java.util.ArrayList;

public class GestureOverlayFragment extends Fragment {

    private Animation rippleAnimation;
    private MotionEvent lastTouchEvent;
    private Toast toast;

    private void recognizeGesture(Gesture gesture) {
        // The library file is loaded again for every finished stroke, so nothing is cached between
        // gestures.
        GestureLibrary gestureLibrary = GestureLibraries.fromFile(getActivity().getFilesDir() + "/gestures_db.data");
        gestureLibrary.load();

        ArrayList<String> queryList = new ArrayList<>();
        for (Prediction prediction : gestureLibrary.recognize(gesture)) {
            // Only predictions scoring at least 1.0 become queries, kept in the order recognize
            // returns them. An empty list is passed on too, and ResultFragment shows it as no
            // result.
            if (prediction.score >= 1.0) queryList.add(prediction.name);
        }
        ResultFragment fragment = new ResultFragment();
        fragment.setQueryList(queryList);
        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.fragment_container, fragment).commit();
    }

    private void setupGestureOverlay(GestureOverlayView overlayView) {
        // The cast throws ClassCastException if the host activity does not implement
        // GestureOverlayHost.
        GestureOverlayHost gestureOverlayHost = (GestureOverlayHost) getActivity();

        gestureOverlayHost.setOverlay(overlayView);
        overlayView.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
            @Override
            public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
                // Starting to draw hides the hint toast that onStart showed.
                toast.cancel();
            }

            @Override
            public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {

            }

            @Override
            public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
                // Recognition runs only when a stroke ends; cancelled strokes are ignored.
                recognizeGesture(gestureOverlayView.getGesture());
            }

            @Override
            public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {

            }
        });

        // The ripple marks the touch point that setTouchEvent handed in before the view was
        // created; a fragment that the system recreates has none and shows no ripple.
        if (lastTouchEvent != null) showRippleAt(overlayView);
    }

    private void showRippleAt(View container) {
        // Center a 48x48 ripple on the touch point
        int top = Math.round(lastTouchEvent.getRawY() - 24.0F);
        // Raw coordinates are screen-relative and are used directly as margins. For example, a
        // touch at raw (200, 500) gives left 176 and top 476, so the ripple spans 176 to 224
        // across.
        int left = Math.round(lastTouchEvent.getRawX() - 24.0F);

        // The 48x48 size is in pixels, since FrameLayout.LayoutParams takes pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(48, 48);
        layoutParams.setMargins(left, top, 0, 0);

        rippleAnimation = AnimationUtils.loadAnimation(container.getContext(), R.anim.scale_fade_out);
        // setFillAfter keeps the ripple in its final animated state after it ends, instead of
        // snapping back.
        rippleAnimation.setFillAfter(true);
        rippleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                View root = getView();
                // The null check skips the haptic pulse if the fragment's view is already gone.
                if (root != null) root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        ImageView rippleView = new ImageView(container.getContext());
        rippleView.setImageDrawable(ContextCompat.getDrawable(container.getContext(), R.drawable.shape_ripple_circle));
        // setAnimation only attaches the animation; onStart is what starts it.
        rippleView.setAnimation(rippleAnimation);

        ((ViewGroup) container).addView(rippleView, layoutParams);
    }

    public void setTouchEvent(MotionEvent event) {
        // The event must be set before onCreateView to produce a ripple. The object is stored as
        // given.
        lastTouchEvent = event;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.overlay_gesture, container, false);
        setupGestureOverlay((GestureOverlayView) fragmentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // The cast requires the overlay layout's background to be a ColorDrawable, so the bars
            // match the overlay color.
            ColorDrawable backgroundColor = (ColorDrawable) fragmentView.getBackground();

            window.setNavigationBarColor(backgroundColor.getColor());
            window.setStatusBarColor(backgroundColor.getColor());
        }

        return fragmentView;
    }

    @Override
    public void onStart() {
        // rippleAnimation is assigned inside onCreateView, which runs before onStart, when there
        // was a touch point.
        if (rippleAnimation != null) rippleAnimation.start();
        // A new toast is made on each start, and the field keeps the latest one so
        // onGestureStarted can cancel it.
        toast = Toast.makeText(getActivity(), R.string.qg_toast_content, Toast.LENGTH_LONG);
        toast.show();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
            // With resolveRefs true, the resolved color of colorPrimaryDark lands in
            // typedValue.data.
            getActivity().getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);

            getActivity().getWindow().setNavigationBarColor(color);
            getActivity().getWindow().setStatusBarColor(typedValue.data);
        }
        super.onStop();
    }
}
