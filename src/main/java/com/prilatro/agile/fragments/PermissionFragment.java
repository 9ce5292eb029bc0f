/*
 * Base fragment that gates its subclass on runtime permissions. On every start it checks the
 * permissions the subclass returns, and either calls onPermissionsGranted or lays a forbidden
 * overlay over its view. Tapping the overlay shows an explanation dialog whose accept button
 * requests the permissions. When all come back granted, the overlay is removed and
 * onPermissionsGranted runs. Subclasses must override getRequiredPermissions with a non-null
 * array.
 */
package com.prilatro.agile.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.prilatro.agile.R;

public class PermissionFragment extends Fragment {

    private int requestCode = 0;

    private boolean allGranted(int[] results) {
        for (int result : results) {
            // An empty results array counts as all granted.
            if (result == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

    private boolean hasAllPermissions() {
        for(String permission : getRequiredPermissions()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void checkPermissions() {
        // Runs from onStart, after onCreateView, so getView is available for the overlay.
        if (!hasAllPermissions()) showForbiddenOverlay();
        else onPermissionsGranted();
    }

    private void showForbiddenOverlay() {
        // The fragment's root view must be a ViewGroup for the overlay to be added.
        ViewGroup parent = (ViewGroup) getView();
        View forbiddenView = getActivity().getLayoutInflater().inflate(R.layout.overlay_forbidden, parent, false);
        forbiddenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPermissionDialog();
            }
        });
        // The overlay is inflated and given its click listener before the parent is checked, and
        // is only added if the fragment has a view that doesn't hold one already.
        if (parent != null && parent.findViewById(R.id.overlay_forbidden) == null) parent.addView(forbiddenView);
    }

    private void removeForbiddenOverlay() {
        ViewGroup parent = (ViewGroup) getView();
        if (parent != null) {
            View prohibitedView = parent.findViewById(R.id.overlay_forbidden);
            parent.removeView(prohibitedView);
        }
    }

    private void showPermissionDialog() {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        dialogFragment.setTitleRes(R.string.permissions_title);
        dialogFragment.setMessageRes(R.string.permission_body);
        dialogFragment.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                askForPermissions();
            }
        });
        dialogFragment.show(getFragmentManager(), null);
    }

    private void askForPermissions() {
        // Random request code, matched again in onRequestPermissionsResult
        requestCode = (int) (Math.random() * 9000);
        // The array asked for is the same one hasAllPermissions checks.
        FragmentCompat.requestPermissions(this, getRequiredPermissions(), requestCode);
    }

    protected String[] getRequiredPermissions() {
        return null;
    }

    protected void onPermissionsGranted() { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // A result carrying a different code, such as one from an earlier request, is ignored. A
        // denial leaves the overlay in place, so the user can tap it and ask again.
        if (requestCode == this.requestCode) {
            if (allGranted(results)) {
                removeForbiddenOverlay();
                onPermissionsGranted();
            }
        }
    }

    @Override
    public void onStart() {
        checkPermissions();
        super.onStart();
    }
}
