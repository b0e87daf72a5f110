package com.belverex.europcar.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expand and collapse animations on a view's height, at about one dp per millisecond.
 */
public final class MyAnimationsUtils {

    private MyAnimationsUtils() {}

    /**
     * Grows the view from 0 to its measured height, then leaves it at WRAP_CONTENT.
     */
    public static void expand(View view) {
        int width = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        expand(view, view.getMeasuredHeight());
    }

    public static void expand(final View view, final int targetHeight) {
        // 1 rather than 0: a zero height can keep the animation from running on old releases.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        animate(view, targetHeight, new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view to 0, then hides it (GONE).
     */
    public static void collapse(View view) {
        collapse(view, view.getMeasuredHeight());
    }

    public static void collapse(final View view, final int initialHeight) {
        animate(view, initialHeight, new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        });
    }

    private static void animate(View view, int height, Animation animation) {
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
