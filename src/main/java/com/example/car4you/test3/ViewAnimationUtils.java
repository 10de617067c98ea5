package com.example.car4you.test3;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands and collapses a view. The view's visibility changes at once, so a toggle can read the
 * new state straight away: expand shows it and grows its height from 0, collapse hides it.
 */
public class ViewAnimationUtils {

    public void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(250);
        v.startAnimation(animation);
    }

    public void collapse(View v) {
        v.clearAnimation();
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setVisibility(View.GONE);
    }
}
