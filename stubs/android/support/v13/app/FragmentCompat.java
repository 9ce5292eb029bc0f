// Stand-in for the support-v13 library's FragmentCompat, which no registry serves: only the
// permission request that PermissionFragment calls, handed to the platform fragment.
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
