/*
 * Static helpers for view animations, in two styles. fadeTo and animateBackgroundColor use a
 * ValueAnimator that writes each frame's value into the view's real properties. scaleIn, fadeIn
 * and slideInChildren use view Animations, which only change how the view is drawn. The speed
 * codes 0, 1 and 2 map to 1000, 500 and 250 ms through getDuration.
 */
package com.prilatro.agile.helpers;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.prilatro.agile.R;

public class AnimationHelper {
    // Devuelve la duracion en milisegundos de una velocidad predefinida
    private static int getDuration(int speed) {
        // Any other speed keeps 0, so the animation finishes at once.
        int duration = 0;
        switch (speed) {
            case 0:
                duration = 1000;
                break;
            case 1:
                duration = 500;
                break;
            case 2:
                duration = 250;
                break;
        }
        return duration;
    }

    // Encapsula la animacion de transicion de opacidad de una vista
    public static void fadeTo(final View targetView, float targetAlpha, int duration) {
        // Animates from the view's current alpha to targetAlpha. For example, at alpha 1 with 0.3
        // passed, it fades to 0.3.
        ValueAnimator fadeAnim = ValueAnimator.ofObject(new FloatEvaluator(), targetView.getAlpha(), targetAlpha);
        fadeAnim.setDuration(duration);
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // setAlpha changes the stored alpha, so the final value stays after the animation
                // ends.
                targetView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        fadeAnim.start();
    }

    // Encapsula la animacion de escalado en una vista
    public static void scaleIn(View targetView, int speed) {
        // Grows both axes from 0 to full size around the view's centre, at half its own width and
        // height.
        ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(getDuration(speed));
        targetView.startAnimation(scaleAnim);
    }

    // Anima el cambio de color de fondo de una vista
    public static void animateBackgroundColor(final View v, int start, int end, int duration) {
        // ArgbEvaluator blends each channel, so start and end must be ARGB colour ints, not
        // resource ids.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnim.setDuration(duration);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        colorAnim.start();
    }

    // Aplica el efecto Slide a los elementos de un contendor
    public static void slideInChildren(ViewGroup container) {
        int offset = 0;
        for (int i = 0, childs = container.getChildCount(); i < childs; i++) {
            // Recorremos todos los hijos del contenedor
            View item = container.getChildAt(i);
            // Los elementos con tag no reciben la animacion
            if (item.getTag() != null)
                continue;
            // Tagged children are skipped and do not advance the offset. Untagged items therefore
            // keep a steady 100 ms stagger: the first starts at 0, the next at 100, then 200.
            Animation animation = AnimationUtils.loadAnimation(
                    container.getContext(), R.anim.slide_down_center);
            animation.setStartOffset(offset);
            item.startAnimation(animation);
            offset += 100;
        }
    }

    // Encapsula la animacion de aparicion de una vista
    public static void fadeIn(View targetView, int speed) {
        // Only the drawing fades in; the view's alpha property is left as it was.
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(getDuration(speed));
        targetView.startAnimation(alphaAnim);
    }
}
