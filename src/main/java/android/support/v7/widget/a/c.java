package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Touch-helper drawing for a dragged list item, with one variant that uses elevation and one that
 * only translates.
 */
class c {
  /**
   * While an item is active it is raised one unit above every other child, so it draws over its
   * neighbours.
   */
  static class a extends c.b {
    a() {
    }

    // Highest elevation among the other children of the list
    private float a(RecyclerView paramRecyclerView, View paramView) {
      int i = paramRecyclerView.getChildCount();
      float f1 = 0.0F;
      int j = 0;
      while (true) {
        if (j >= i) {
          return f1;
        }
        View localView = paramRecyclerView.getChildAt(j);
        if (localView != paramView) {
          float f2 = ViewCompat.getElevation(localView);
          if (f2 > f1) {
            f1 = f2;
          }
        }
        j++;
      }
    }

    @Override
    public void a(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean) {
      // The tag doubles as a "raised already" flag: the elevation is saved only once per drag, so
      // repeated draws never stack extra height.
      if ((paramBoolean) && (paramView.getTag(android.support.v7.d.a.b.item_touch_helper_previous_elevation) == null)) {
        Float localFloat = ViewCompat.getElevation(paramView);
        // Example: if the tallest sibling sits at 4.0, the active view goes to 5.0.
        ViewCompat.setElevation(paramView, 1.0F + a(paramRecyclerView, paramView));
        paramView.setTag(android.support.v7.d.a.b.item_touch_helper_previous_elevation, localFloat);
      }
      super.a(paramCanvas, paramRecyclerView, paramView, paramFloat1, paramFloat2, paramInt, paramBoolean);
    }

    @Override
    public void a(View paramView) {
      // The saved elevation is put back only when the tag holds a Float; the tag is cleared either
      // way, so the next drag saves again.
      Object localObject = paramView.getTag(android.support.v7.d.a.b.item_touch_helper_previous_elevation);
      if ((localObject != null) && ((localObject instanceof Float))) {
        ViewCompat.setElevation(paramView, ((Float)localObject).floatValue());
      }
      paramView.setTag(android.support.v7.d.a.b.item_touch_helper_previous_elevation, null);
      super.a(paramView);
    }
  }

  static class b implements android.support.v7.widget.a.b {
    b() {
    }

    @Override
    public void a(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean) {
      // Moves the view by the given offsets without changing its layout position.
      paramView.setTranslationX(paramFloat1);
      paramView.setTranslationY(paramFloat2);
    }

    @Override
    public void a(View paramView) {
      // Resetting translation to zero returns the view to its layout slot.
      paramView.setTranslationX(0.0F);
      paramView.setTranslationY(0.0F);
    }

    @Override
    public void b(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean) {
    }

    @Override
    public void b(View paramView) {
    }
  }
}
