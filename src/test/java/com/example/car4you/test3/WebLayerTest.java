package com.example.car4you.test3;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

class WebLayerTest {
    static String lastCall(MenuActivity activity) {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildAt(0)).getLastLoadedUrl();
    }
}
