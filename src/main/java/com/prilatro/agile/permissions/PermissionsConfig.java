/*
 * Holds the default quick access package list and a fixed registry that maps permissions to
 * fragment classes. The registry can return every listed permission or only those registered for
 * one class, matched by canonical name.
 */
package com.prilatro.agile.permissions;

import android.Manifest;

import com.prilatro.agile.fragments.MainHwControlsFragment;
import com.prilatro.agile.fragments.MainWeatherFragment;

import java.util.ArrayList;

/**
 * Holds the package list and the permissions required by each fragment.
 */
public class PermissionsConfig {
    /**
     * Package names that quick access is reset to.
     */
    public static final String[] defaultQaPackages = {
            "com.android.dialer",
            "com.google.android.apps.messaging",
            "com.android.chrome",
            "com.android.settings"
    };

    /**
     * Static lookup over a fixed entry array. Both queries walk it in declaration order.
     */
    public static class PermissionRegistry {
        private static PermissionEntry[] entries = new PermissionEntry[]{
                    new PermissionEntry(Manifest.permission.CHANGE_WIFI_STATE, MainHwControlsFragment.class),
                    new PermissionEntry(Manifest.permission.BLUETOOTH, MainHwControlsFragment.class),
                    new PermissionEntry(Manifest.permission.BLUETOOTH_ADMIN, MainHwControlsFragment.class),
                    new PermissionEntry(Manifest.permission.CAMERA, MainHwControlsFragment.class),
                    new PermissionEntry(Manifest.permission.ACCESS_COARSE_LOCATION, MainWeatherFragment.class)
            };

        /**
         * Returns each entry's permission in array order, one per entry, so a permission
         * registered twice would appear twice.
         */
        public static String[] getAllPermissions() {
            ArrayList<String> permissions = new ArrayList<>();
            for (PermissionEntry entry : entries) {
                permissions.add(entry.getPermission());
            }

            return permissions.toArray(new String[permissions.size()]);
        }

        /**
         * Keeps the entries whose stored name equals the class's canonical name. For example,
         * MainWeatherFragment yields only ACCESS_COARSE_LOCATION, and an unregistered class yields
         * an empty array.
         */
        public static String[] getPermissionsFor(Class fragment) {
            final String fragmentName = fragment.getCanonicalName();
            final ArrayList<String> associatedPermissions = new ArrayList<>();

            for (PermissionEntry entry : entries) {
                if (entry.getFragmentName().equals(fragmentName)) {
                    associatedPermissions.add(entry.getPermission());
                }
            }

            return associatedPermissions.toArray(new String[associatedPermissions.size()]);
        }
    }
}
