/*
 * Draws a dragged or swiped list item. TranslationImpl shifts the view by the drag offsets and
 * resets them in clearView, and ElevationImpl also lifts the view above its siblings.
 * ElevationImpl saves the view's prior elevation in a view tag on the first active draw and
 * restores it in clearView, so that tag is the state the two calls share.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

class ItemTouchUIUtilImpl {
  static class ElevationImpl extends ItemTouchUIUtilImpl.TranslationImpl {
    ElevationImpl() {
    }

    // Highest elevation among the other children of the list
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
      int childCount = recyclerView.getChildCount();
      float maxElevation = 0.0F;
      int i = 0;
      while (true) {
        if (i >= childCount) {
          return maxElevation;
        }
        View child = recyclerView.getChildAt(i);
        // The dragged view is skipped so that its own raised value is not counted; with no other
        // children the result is 0.
        if (child != itemView) {
          float elevation = ViewCompat.getElevation(child);
          if (elevation > maxElevation) {
            maxElevation = elevation;
          }
        }
        i++;
      }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      // The null-tag check raises the item once per drag, so later active frames keep the first
      // saved elevation; for example, siblings at 2 and 4 lift the item to 5.
      if ((isCurrentlyActive) && (view.getTag(R.id.item_touch_helper_previous_elevation) == null)) {
        Float originalElevation = ViewCompat.getElevation(view);
        ViewCompat.setElevation(view, 1.0F + findMaxElevation(recyclerView, view));
        view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
      }
      super.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(View view) {
      Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
      if ((tag != null) && ((tag instanceof Float))) {
        ViewCompat.setElevation(view, ((Float)tag).floatValue());
      }
      // Removing the tag even when no Float was stored lets the next drag save a fresh elevation.
      view.setTag(R.id.item_touch_helper_previous_elevation, null);
      super.clearView(view);
    }
  }

  static class TranslationImpl implements ItemTouchUIUtil {
    TranslationImpl() {
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      view.setTranslationX(dX);
      view.setTranslationY(dY);
    }

    @Override
    public void clearView(View view) {
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

    @Override
    public void onSelected(View view) {
    }
  }
}
