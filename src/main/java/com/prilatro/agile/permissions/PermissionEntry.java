/*
 * Pairs one permission with a fragment class, keeping the class's canonical name for string
 * matching in PermissionRegistry.
 */
package com.prilatro.agile.permissions;

class PermissionEntry {
    private String permission;
    private String fragmentName;

    PermissionEntry(String permission, Class fragment) {
        this.permission = permission;
        this.fragmentName = fragment.getCanonicalName();
    }

    String getPermission() {
        return permission;
    }

    String getFragmentName() {
        return fragmentName;
    }
}
