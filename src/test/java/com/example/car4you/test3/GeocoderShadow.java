package com.example.car4you.test3;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric's own Geocoder shadow answers only the listener form of a name lookup, and the app
 * asks the blocking form: this one answers it with the result a test gives.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    static List<Address> result = Collections.emptyList();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        return result;
    }

    @Resetter
    public static void reset() {
        result = Collections.emptyList();
    }
}
