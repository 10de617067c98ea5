/*
 * Covers the vehicle detail pager opened from the result list: a page's fields, equipment rows and
 * map, and loads that run once per view even when a page is swiped or reattached. Also covers
 * swiping between vehicles, the full-screen gallery and map activities, share, call and like, the
 * collapsible details block, and hiding the map when an address gives no location. Pages are
 * reached through VehicleDetailPagerFragment.getCurrentItem and read by view id, and settle
 * follows each step so feeds, images and geocoding finish first.
 */
package com.example.car4you.test3;

import static com.example.car4you.test3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.car4you.test3.VehicleDetail.VehicleDetailPagerFragment;
import com.example.car4you.test3.car4youapi.Car4youApiVehicleDetailXMLParser;
import com.example.car4you.test3.models.Vehicle;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.geocoder.GeocoderStandIn;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailTest {

    /** Opens the detail pager at the second car: Ford Kuga, dealer Car Center Bern. */
    static MenuActivity openSecondCar() {
        // Row position 1 is the second car, id 1006.
        MenuActivity activity = ResultListTest.searchCars();
        clickItem(((SearchResultFragment) top(activity)).getListView(), 1);
        return activity;
    }

    static VehicleDetailFragment page(MenuActivity activity) {
        // Returns whichever page the pager shows now, so callers fetch it again after changing the
        // page.
        return (VehicleDetailFragment) ((VehicleDetailPagerFragment) top(activity)).getCurrentItem();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> detailTexts(View page) {
        LinearLayout details = page.findViewById(R.id.details_id);
        List<String> texts = new ArrayList<>();
        // Starts at 1 to skip the header row at index 0. Children without a value view are
        // skipped.
        for (int i = 1; i < details.getChildCount(); i++) {
            View value = details.getChildAt(i).findViewById(R.id.value);
            if (value != null) texts.add(((TextView) value).getText().toString());
        }
        return texts;
    }

    /** The geocoder stand-in, noting whether it was asked on the main thread. */
    @Implements(Geocoder.class)
    public static class GeocoderOnMainThread extends GeocoderStandIn {
        /**
         * Static because Robolectric creates the shadow instance itself. The test that uses it
         * resets it first.
         */
        static boolean asked;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double a, double b, double c, double d) throws IOException {
            // OR-ed in, so a single call on the main thread keeps it true whatever later calls do.
            asked |= Looper.myLooper() == Looper.getMainLooper();
            return super.getFromLocationName(name, max, a, b, c, d);
        }
    }

    @Test
    @Config(shadows = GeocoderOnMainThread.class)
    public void detailPageShowsTheVehicleItsEquipmentAndMap() {
        GeocoderOnMainThread.asked = false;
        MenuActivity activity = openSecondCar();
        // The pager opens at the position of the clicked row, 1.
        assertEquals(1, ((VehicleDetailPagerFragment) top(activity)).getPosition());
        VehicleDetailFragment detail = page(activity);
        View view = detail.getView();
        assertEquals("1006", detail.getVId());
        assertEquals("Ford Kuga", text(view, R.id.vehicleTitle));
        assertEquals("Kuga 2.5 PHEV", text(view, R.id.vehicleTitle2));
        assertEquals("02/2023", text(view, R.id.licence));
        assertEquals("15.000 km", text(view, R.id.mileage));
        assertEquals("CHF 33.900", text(view, R.id.price));
        assertEquals("225", text(view, R.id.PS));
        assertEquals("Automat", text(view, R.id.gear));
        assertEquals("Hybrid", text(view, R.id.fuel));
        assertEquals("Car Center Bern", text(view, R.id.dealerName));
        assertEquals("3008 Bern", text(view, R.id.city));
        // pinned title bar copies the main block
        assertEquals("Ford Kuga", text(view.findViewById(R.id.mainInfoFragment2), R.id.vehicleTitle));

        List<String> details = detailTexts(view);
        // containsAll ignores order and any extra rows. The whole list is the failure message.
        assertTrue(details.toString(), details.containsAll(List.of("SUV", "Weiss", "1.4 l/100 km", "Plug-in-Hybrid.",
                "Klimaanlage", "Navigationssystem", "Anhängerkupplung")));

        MySupportMapFragment map = (MySupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.map);
        // The map text shows the dealer's street, zip and city, the geocoded coordinates and zoom
        // 15.
        assertEquals("Freiburgstrasse 100 3008 Bern (46.94, 7.43)\nzoom 15.0", ((TextView) map.getView()).getText().toString());
        // No geocoding call was made on the main looper.
        assertFalse(GeocoderOnMainThread.asked);
    }

    @Test
    public void swipesBeforeTheDataArrivesLoadItOnce() {
        MenuActivity activity = ResultListTest.searchCars();
        // the loads are held back until the page has been swiped away and back
        List<Runnable> held = new ArrayList<>();
        // Queues each AsyncTask runnable instead of running it, so the detail loads stay pending
        // while the page's visibility flips.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((SearchResultFragment) top(activity)).getListView().performItemClick(null, 1, 0);
        // Only the main looper is idled, because the held tasks must not run yet.
        shadowOf(Looper.getMainLooper()).idle();
        VehicleDetailFragment detail = page(activity);
        // Hiding and showing the page again is where a second load could start before the first
        // one returns.
        detail.setUserVisibleHint(false);
        detail.setUserVisibleHint(true);
        // Puts the real executor back and then runs the held tasks on it.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        settle();
        // One image and a single "Klimaanlage" row mean the data was loaded and added once, not
        // once per visibility change.
        assertEquals(1, detail.vehicleImages.size());
        assertEquals(1, java.util.Collections.frequency(detailTexts(detail.getView()), "Klimaanlage"));
    }

    @Test
    public void pageWhoseViewIsMadeAgainLoadsItsDataAgain() {
        MenuActivity activity = openSecondCar();
        VehicleDetailFragment detail = page(activity);
        FragmentManager fm = detail.getFragmentManager();
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // fragment instance.
        fm.beginTransaction().detach(detail).commitNow();
        fm.beginTransaction().attach(detail).commitNow();
        settle();
        // The new view is filled again, while the image list still holds one entry, not two.
        assertEquals("Ford Kuga", text(detail.getView(), R.id.vehicleTitle));
        assertEquals(1, detail.vehicleImages.size());
    }

    @Test
    public void mapMadeBeforeItsViewShowsItsMarkerOnceShown() {
        MenuActivity activity = start();
        // Added while no map view exists yet. The marker, title and zoom given here must still
        // appear once the view is made.
        MySupportMapFragment map = MySupportMapFragment.newInstance(46.94, 7.43, new LatLng(46.94, 7.43), "Bern", 15);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, map).commitNow();
        assertEquals("Bern (46.94, 7.43)\nzoom 15.0", ((TextView) map.getView()).getText().toString());
    }

    @Test
    public void detailFeedWithLineBreaksBetweenItsTagsIsRead() throws Exception {
        // Newlines between tags give whitespace text, and the Price property wraps some. The
        // parser has to step over that text.
        String feed = "<collection>\n <item id=\"7\">\n  <group id=\"head\">\n   <property name=\"title\" label=\"Audi A4\"/>\n  </group>\n"
                + "  <group id=\"details\">\n   <property name=\"Price\" value=\"100\">\n   </property>\n"
                + "   <property name=\"CCM\" value=\"1968\"/>\n  </group>\n </item>\n</collection>\n";
        Vehicle vehicle = new Car4youApiVehicleDetailXMLParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
        assertEquals("7", vehicle.getId());
        assertEquals("Audi A4", vehicle.getName());
        assertEquals("100", vehicle.getPrice());
        // Price goes to the price field while CCM becomes an attribute, so CCM is at index 0.
        assertEquals("1968", vehicle.getAttributes().get(0).value);
    }

    @Test
    public void swipingReachesTheNextVehicle() {
        MenuActivity activity = openSecondCar();
        VehicleDetailCustomViewPager pager = activity.findViewById(R.id.pager);
        // a touch on the gallery stops the pages from swiping until it ends
        View gallery = (View) page(activity).getView().findViewById(R.id.detail_view_pager).getParent();
        // ACTION_DOWN on the gallery's parent turns pager swiping off, and ACTION_UP turns it back
        // on.
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(pager.getSwipeable());
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(pager.getSwipeable());
        // Position 2 is the third result, id 1002.
        pager.setCurrentItem(2);
        settle();
        assertEquals("1002", page(activity).getVId());
        assertEquals("Audi A3", text(page(activity).getView(), R.id.vehicleTitle));
    }

    @Test
    public void galleryImageOpensTheFullScreenGalleryAtItsPosition() {
        MenuActivity activity = start();
        // two results, so the next detail page loads too: the Audi A4 with three images, then the A3
        activity.openSavedSearch(API + "Vehicles.aspx?style=10&make=1");
        settle();
        clickItem(((SearchResultFragment) top(activity)).getListView(), 0);
        ViewPager gallery = page(activity).getView().findViewById(R.id.detail_view_pager);
        // Moves to the third image, index 2.
        gallery.setCurrentItem(2);
        settle();
        // Gallery images are tagged with their index, so tag 2 finds the image just shown.
        gallery.findViewWithTag(2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerExampleActivity.class.getName(), intent.getComponent().getClassName());
        // All three image URLs go along, together with the position.
        assertEquals(3, intent.getStringArrayExtra("urls").length);
        ViewPagerExampleActivity fullScreen = Robolectric.buildActivity(ViewPagerExampleActivity.class, intent).setup().get();
        ViewPager fullScreenPager = (ViewPager) ((android.view.ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0);
        // The full-screen pager opens at the same index, 2.
        assertEquals(2, fullScreenPager.getCurrentItem());

        // moving the full-screen gallery moves the gallery of the page that opened it
        fullScreenPager.setCurrentItem(0);
        // The page change goes through VehicleDetailFragment.changePage, which moved the detail
        // page's gallery back to 0.
        assertEquals(0, gallery.getCurrentItem());
    }

    @Test
    public void mapTapOpensTheFullScreenMap() {
        MenuActivity activity = openSecondCar();
        MySupportMapFragment map = (MySupportMapFragment) page(activity).getChildFragmentManager().findFragmentById(R.id.map);
        // A click on the map view starts MapActivity.
        map.getView().performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        TextView mapView = (TextView) ((android.view.ViewGroup) mapActivity.findViewById(android.R.id.content)).getChildAt(0);
        // MapActivity gets enough from the intent to show the same address, coordinates and zoom.
        assertEquals("Freiburgstrasse 100 3008 Bern (46.94, 7.43)\nzoom 15.0", mapView.getText().toString());
    }

    @Test
    public void shareAndCallSendTheirIntents() {
        MenuActivity activity = openSecondCar();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the vehicle's web page, built from id 1006.
        assertEquals("Schau dir dieses Fahrzeug an: https://www.vehicle-market.example/vehicle/1006", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL only opens the dialer with the dealer's number. Nothing is called directly.
        assertEquals("tel:031 987 65 43", call.getData().toString());
    }

    @Test
    public void likeButtonShowsAndSendsTheLikedState() {
        MenuActivity activity = ResultListTest.searchCars();
        // Id 1006 is marked as liked before its page opens, so the button starts selected.
        activity.setVehicleResultLikedStatus("1006");
        clickItem(((SearchResultFragment) top(activity)).getListView(), 1);
        View fab = page(activity).getView().findViewById(R.id.fabVehicle);
        assertTrue(fab.isSelected());

        // Goes back to the result list to open the first car, id 1004, which has not been liked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        clickItem(((SearchResultFragment) top(activity)).getListView(), 0);
        fab = page(activity).getView().findViewById(R.id.fabVehicle);
        assertFalse(fab.isSelected());
        fab.performClick();
        assertTrue(fab.isSelected());
        // A click selects the button and calls the web layer's likeVehicle with the id, which
        // WebLayerTest.lastCall reads back.
        assertEquals("javascript:likeVehicle(\"1004\")", WebLayerTest.lastCall(activity));
    }

    @Test
    public void detailsHeaderTogglesTheRows() {
        MenuActivity activity = openSecondCar();
        LinearLayout details = page(activity).getView().findViewById(R.id.details_id);
        // collapsed once all is loaded; the header stays
        assertEquals(View.VISIBLE, details.getChildAt(0).getVisibility());
        // Once loading is done, the rows below the header start hidden.
        assertEquals(View.GONE, details.getChildAt(2).getVisibility());
        // A click on the header shows every row.
        details.getChildAt(0).performClick();
        for (int i = 1; i < details.getChildCount(); i++) {
            assertEquals(View.VISIBLE, details.getChildAt(i).getVisibility());
        }
        // A second click hides the rows again. The last row stands in for all of them.
        details.getChildAt(0).performClick();
        assertEquals(View.GONE, details.getChildAt(details.getChildCount() - 1).getVisibility());
    }

    @Test
    public void addressThatGeocodesToNothingHidesTheMap() {
        MenuActivity activity = start();
        // the Honda's dealer is in Davos Platz, a town the geocoder's table lacks
        activity.openSavedSearch(API + "Vehicles.aspx?style=60&dealer=11");
        settle();
        clickItem(((SearchResultFragment) top(activity)).getListView(), 0);
        View view = page(activity).getView();
        // Without a location, both the map and its floating button are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fabMap).getVisibility());
    }
}
