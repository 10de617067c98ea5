/*
 * Wraps the vehicle image pager and turns off swiping of the enclosing
 * VehicleDetailCustomViewPager for as long as a touch lasts, so horizontal drags on the images
 * move only the inner pager. Every event is still passed on to the normal dispatch.
 */
package com.example.car4you.test3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VehicleImagePagerWrapper extends FrameLayout {
    public VehicleImagePagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent (MotionEvent e)
    {
        // Disables swiping of the outer pager while a touch is in progress.
        VehicleDetailCustomViewPager toppager = (VehicleDetailCustomViewPager) this.getParent().getParent().getParent().getParent();

        switch (e.getAction()) {



            case MotionEvent.ACTION_DOWN:
                if (toppager.getSwipeable())
                    toppager.setSwipeable( false );
                break;

            case  MotionEvent.ACTION_UP:
            case  MotionEvent.ACTION_CANCEL:
                toppager.setSwipeable( true );
                break;

        }
        return super.dispatchTouchEvent (e);
    }
}
