/*
 * Pages through the image URLs from the "urls" extra, one full-screen ImageView per page, opening
 * at the "position" extra (0 if absent). Each page change is passed to
 * VehicleDetailFragment.changePage, so the gallery that opened this activity follows along.
 */
package com.example.car4you.test3;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.car4you.test3.Helpers.DownloadImageTask;

/**
 * Full-screen gallery of the "urls" images, opened at "position". Moving it moves the detail
 * page's gallery along.
 */
public class ViewPagerExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("urls");
        ExtendedViewPager pager = new ExtendedViewPager(this);
        setContentView(pager);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(container.getContext());
                // Each page starts its own download when it is created. The ImageView itself is
                // returned as the page key, which isViewFromObject compares by identity.
                new DownloadImageTask(img).execute(urls[position]);
                container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The start page is set before the listener is added, so opening at a position does not
        // call changePage. Only later page changes are reported.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                VehicleDetailFragment.changePage(position);
            }
        });
    }
}
