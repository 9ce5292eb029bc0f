/*
 * Shows the apps matched by a gesture, in one of three layouts chosen by how many package names
 * the fragment holds. With one name it shows that app, launches it when a 2.5-second progress bar
 * fills, then goes back. With several names it lists them, and a tap opens a nested one-name
 * ResultFragment on the back stack, sharing the icon on Lollipop and later. With none, the bar
 * fills and the screen goes back. Each layout has a cancel button that goes back, and the system
 * bars take the layout's background color until onStop resets them.
 */
package com.prilatro.agile.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.transition.TransitionInflater;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.helpers.AnimationHelper;
import com.prilatro.agile.model.AppInfo;
import com.prilatro.agile.service.PackageService;

import java.util.ArrayList;

public class ResultFragment extends Fragment {

    /**
     * Must be set through setQueryList or setSingleQuery before the view is created, or
     * onCreateView throws NullPointerException. Saved with the state, so a recreated fragment
     * gets it back.
     */
    private ArrayList<String> resultNames;

    private void goBack() {
        // getActivity is null once the fragment is detached, so a late animation end or click does
        // nothing.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    private void showSingleRun(View container) {
        try {
            // Only the first name is used; onCreateView calls this just when there is exactly one.
            final AppInfo app = AppInfo.fromPackageName(container.getContext(), resultNames.get(0));

            ((TextView) container.findViewById(R.id.item_label)).setText(app.label);
            ((ImageView) container.findViewById(R.id.item_icon)).setImageDrawable(app.getAppIcon(container.getContext()));

            ProgressBar progressBar = container.findViewById(R.id.qg_progressbar_delay);
            animateProgress(progressBar, new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The app is launched and the screen goes back only while the fragment is
                    // still attached to an activity.
                    Activity activity = getActivity();
                    if (activity != null) {
                        PackageService.getInstance().launchApp(activity, app);
                        goBack();
                    }
                }


                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An app that is gone is treated as no result: the delay runs and the screen returns.
            showNoResults(container);
        }
    }

    private void openNestedResult(final View container, String packageName) {
        ResultFragment linkedFragment = new ResultFragment();
        linkedFragment.setSingleQuery(packageName);

        // addToBackStack lets back return from the single app to this list.
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.fragment_container, linkedFragment).addToBackStack(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The container is the clicked list row, so its item_icon becomes the shared element.
            View sharedView = container.findViewById(R.id.item_icon);
            String transitionName = "appIcon";
            ViewCompat.setTransitionName(sharedView, transitionName);
            linkedFragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.change_image_transform));
            linkedFragment.setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.change_image_transform));
            transaction.addSharedElement(sharedView, transitionName);
        }

        transaction.commit();
    }

    private void animateProgress(ProgressBar progressBar, Animator.AnimatorListener listener) {
        // Animates the progress property from 0 to 100 over 2500 ms. The listener's onAnimationEnd
        // decides what happens next, and Animator also calls it after a cancel.
        ObjectAnimator prog = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        prog.setDuration(2500);
        prog.addListener(listener);
        prog.start();
    }

    private void showNoResults(View container) {
        ProgressBar progressBar = container.findViewById(R.id.qg_progressbar_delay);

        animateProgress(progressBar, new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                goBack();
            }

            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    private void showResultList(View view) {
        final AppListAdapter adapter = new AppListAdapter(view.getContext());
        // An unresolvable package name is skipped; the others are still listed.
        for (String name : resultNames) {
            try {
                // If every name fails to resolve, the list is shown empty.
                adapter.add(AppInfo.fromPackageName(view.getContext(), name));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        ListView listView = view.findViewById(R.id.qg_result_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View container, int idx, long id) {
                // Positions match the adapter's contents, which hold only the apps that resolved.
                AppInfo selectedApp = adapter.getItem(idx);
                if (selectedApp != null) openNestedResult(container, selectedApp.packageName);
            }
        });
    }

    public void setSingleQuery(String packageName) {
        // A fresh one-element list holds the single package name.
        resultNames = new ArrayList<>();
        resultNames.add(packageName);
    }

    public void setQueryList(ArrayList<String> queryList) {
        // The caller's list is kept by reference, not copied.
        resultNames = queryList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;
        // After recreation, the saved list replaces any list set through the setters.
        if (savedInstanceState != null) resultNames = savedInstanceState.getStringArrayList("resultNames");
        // The count chooses the layout: 1 gives the run screen, 2 or more the list, and 0 the
        // no-result screen. For example, ["a", "b"] shows the list.
        int qCount = resultNames.size();

        if (qCount == 1) {
            fragmentView = inflater.inflate(R.layout.fragment_main_qg_run, container, false);
            showSingleRun(fragmentView);

        } else if (qCount > 1) {
            fragmentView = inflater.inflate(R.layout.fragment_main_qg_list, container, false);
            showResultList(fragmentView);

        } else {
            fragmentView = inflater.inflate(R.layout.fragment_main_qg_null, container, false);
            showNoResults(fragmentView);
        }

        // Each of the three layouts must contain qg_btn_cancel, or this throws
        // NullPointerException.
        fragmentView.findViewById(R.id.qg_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // The cast requires the layout's background to be a ColorDrawable.
            ColorDrawable backgroundColor = (ColorDrawable) fragmentView.getBackground();

            window.setNavigationBarColor(backgroundColor.getColor());
            window.setStatusBarColor(backgroundColor.getColor());
        }
        // The children slide in only after their content has been bound.
        AnimationHelper.slideInChildren((ViewGroup) fragmentView);
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored under the key that onCreateView reads back after recreation.
        outState.putStringArrayList("resultNames", resultNames);
    }

    @Override
    public void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
            getActivity().getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);

            getActivity().getWindow().setNavigationBarColor(color);
            getActivity().getWindow().setStatusBarColor(typedValue.data);
        }
        super.onStop();
    }
}
