// Stand-in for the id holder that c.java names (shrunk name): the recyclerview library's id.
package android.support.v7.d;

public final class a {
    public static final class b {
        public static final int item_touch_helper_previous_elevation = android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation;
    }
}
