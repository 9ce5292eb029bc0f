// Stand-in for the item-touch drawing interface that c.java's classes implement (shrunk name).
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

interface b {
    void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean active);

    void a(View view);

    void b(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean active);

    void b(View view);
}
