package com.example.car4you.test3;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the vehicle detail pages whose swiping can be switched off, e.g. while the gallery
 * inside a page is touched.
 */
public class VehicleDetailCustomViewPager extends ViewPager {
    private boolean swipeable = true;

    public VehicleDetailCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }
}
