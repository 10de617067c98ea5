/*
 * Robolectric tests of how MenuActivity works with its embedded web view, which is the first child
 * of R.id.webContainer. Plugin actions reach the activity through Cordova's plugin manager, and
 * the activity answers by loading javascript: URLs into the web view. Each test starts an activity
 * and drives it through menu clicks, plugin actions, activity results or list row views. It then
 * checks view visibility, toasts, menu titles, started intents or the last URL the web view
 * loaded. The helpers below locate the web view, read its last URL, send an action and build the
 * expected receiveImage call.
 */
package com.example.car4you.test3;

import static com.example.car4you.test3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.car4you.test3.camera.CameraActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cordova.CordovaWebViewEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebLayerTest {

    /**
     * The cast fails with ClassCastException if the container's first child is not a WebView.
     */
    static WebView webView(MenuActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildAt(0);
    }

    /** The last URL, a javascript: call or the start page, that the activity handed the web view. */
    static String lastCall(MenuActivity activity) {
        // The shadow keeps only the most recent URL, so each test must check a call before the
        // next call replaces it.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Sends a plugin action as Cordova's bridge does. */
    static void exec(MenuActivity activity, String action, String args) {
        ((CordovaWebViewEngine.EngineView) webView(activity)).getCordovaWebView().getPluginManager().exec("CoolPlugin", action, "cb", args);
        // Assertions run only after settle() returns, so nothing is checked while the action's
        // effects are still pending.
        settle();
    }

    static String receiveImage(byte[] picture) {
        // NO_WRAP keeps the Base64 text free of line breaks, so it stays inside one JavaScript
        // string literal. For example, the bytes {1, 2, 3, 4} give receiveImage("AQIDBA==").
        return "javascript:receiveImage(\"" + Base64.encodeToString(picture, Base64.NO_WRAP) + "\")";
    }

    @Test
    public void webLayerLoadsTheStartPageAndTheMenuSwitchesToIt() {
        MenuActivity activity = start();
        // The activity loads the start page at startup, before any menu item is clicked.
        assertEquals("https://www.vehicle-market.example/", lastCall(activity));
        shadowOf(activity).clickMenuItem(R.id.action_web);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webContainer).getVisibility());
        // The web layer and the native container are shown one at a time.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.webContainer).getVisibility());
        assertTrue(top(activity) instanceof SearchFragment);
    }

    /**
     * With the empty argument array "[]", the expected toast text is the action name followed by
     * "::".
     */
    @Test
    public void showToastShowsTheActionName() {
        MenuActivity activity = start();
        exec(activity, "showToast", "[]");
        assertEquals("showToast::", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPictureGoesToTheWebLayer() throws Exception {
        MenuActivity activity = start();
        // Both permissions are granted before the action; the next test covers the case without
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        exec(activity, "getCameraImage", "[]");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // This request code is the one the test later hands back to the activity with the camera's
        // result.
        assertEquals(1, camera.requestCode);

        // the camera activity has the system camera write to the file it was given
        CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        Intent capture = shadowOf(cameraActivity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        // This write stands in for the system camera by putting the photo bytes at the path given
        // in EXTRA_OUTPUT.
        Files.write(new File(output.getPath()).toPath(), photo);
        shadowOf(cameraActivity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(cameraActivity.isFinishing());

        // Robolectric does not pass a result from one built activity to another, so the test
        // forwards CameraActivity's result code and intent to MenuActivity by hand.
        shadowOf(activity).receiveResult(camera.intent, shadowOf(cameraActivity).getResultCode(), shadowOf(cameraActivity).getResultIntent());
        assertEquals(receiveImage(photo), lastCall(activity));
    }

    @Test
    public void cameraWithoutPermissionsOpensNothing() {
        MenuActivity activity = start();
        exec(activity, "getCameraImage", "[]");
        // Any intent started without permission must be implicit, with no component, so
        // CameraActivity is never started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void libraryPictureGoesToTheWebLayerAndACancelHandsNothing() {
        MenuActivity activity = start();
        exec(activity, "getLibraryImage", "[]");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps the actual GET_CONTENT request in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        byte[] picture = {1, 2, 3, 4};
        // The shadow resolver serves these four bytes when the activity opens the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, new Intent().setData(picked));
        // A cancel carrying data still sends nothing, so the start page stays the last URL.
        assertEquals("https://www.vehicle-market.example/", lastCall(activity));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The bytes {1, 2, 3, 4} reach the web layer as receiveImage("AQIDBA==").
        assertEquals(receiveImage(picture), lastCall(activity));
    }

    @Test
    public void likedStateMarksTheRowAndRowsAskForIt() {
        MenuActivity activity = ResultListTest.searchCars();
        ListView list = ((SearchResultFragment) top(activity)).getListView();
        View row = list.getAdapter().getView(2, null, list);
        // Building the row for position 2, which shows vehicle 1002 in this search, asks the web
        // layer for that vehicle's liked state.
        assertEquals("javascript:checkIfVehicleIsLiked(\"1002\")", lastCall(activity));
        assertFalse(row.findViewById(R.id.iButtonFav).isSelected());

        exec(activity, "setVehicleListLikedState", "[1002]");
        assertTrue(row.findViewById(R.id.iButtonFav).isSelected());
        // The liked state is also kept on the activity, not only on the row's button.
        assertTrue(activity.getLikedState("1002"));

        // a recycled row is marked for the vehicle it shows now, not for the one it showed before
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(3, null, list), list);
        exec(activity, "setVehicleListLikedState", "[" + activity.getItemList().get(3).getId() + "]");
        // Liking the row's previous vehicle must leave the recycled row unselected.
        assertFalse(recycled.findViewById(R.id.iButtonFav).isSelected());
        exec(activity, "setVehicleListLikedState", "[" + activity.getItemList().get(0).getId() + "]");
        assertTrue(recycled.findViewById(R.id.iButtonFav).isSelected());

        row.findViewById(R.id.iButtonFav).performClick();
        View other = list.getAdapter().getView(1, null, list);
        other.findViewById(R.id.iButtonFav).performClick();
        // Only the last click's call is visible, so 1006 is the id sent by the click on position
        // 1's row.
        assertEquals("javascript:likeVehicle(\"1006\")", lastCall(activity));
    }

    @Test
    public void loginStateChangesTheMenuTitle() {
        MenuActivity activity = start();
        assertEquals("Login", shadowOf(activity).getOptionsMenu().findItem(R.id.action_web).getTitle().toString());
        // The argument 1 sets the logged-in state, which App then reports and the menu title
        // reflects.
        exec(activity, "setNativeLoggedInState", "[1]");
        assertEquals(1, App.getLoggedInState());
        assertEquals("Mein Konto", shadowOf(activity).getOptionsMenu().findItem(R.id.action_web).getTitle().toString());
    }

    @Test
    public void dealerSearchShowsTheDealersVehicles() {
        MenuActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_web);
        // Dealer 7 has three vehicles in the search data, which gives the title "3 Resultate" and
        // three rows.
        exec(activity, "openDealerSearchResult", "[7]");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertEquals("3 Resultate", activity.getTitle().toString());
        assertEquals(3, ((SearchResultFragment) top(activity)).getListView().getAdapter().getCount());
    }

    @Test
    public void savedSearchReusesTheOpenResultList() {
        MenuActivity activity = ResultListTest.searchCars();
        SearchResultFragment results = (SearchResultFragment) top(activity);
        // The URL contains a raw space, which the activity must encode as %20.
        exec(activity, "openSavedSearch", "[\"" + API + "Vehicles.aspx?style=60&note=my bikes\"]");
        // The saved search reloads the result fragment already open instead of pushing a new one.
        assertSame(results, top(activity));
        assertEquals(API + "Vehicles.aspx?style=60&note=my%20bikes", activity.getCurrentSearchString());
        assertEquals(3, results.getListView().getAdapter().getCount());
        assertEquals(3, activity.getItemList().size());

        activity.findViewById(R.id.saveSearch).performClick();
        // The save button passes the encoded search string, quoted as JSONObject.quote does.
        assertEquals("javascript:saveSearch(" + JSONObject.quote(API + "Vehicles.aspx?style=60&note=my%20bikes") + ")", lastCall(activity));
    }

    @Test
    public void contactFormIsSentToTheWebLayer() {
        MenuActivity activity = start();
        App.setEmailData("Anna", "079 111 22 33", "anna@example.com", "Ist er noch \"frei\"?");
        // Each of the four fields becomes a double-quoted argument, with inner quotes escaped, so
        // Ist er noch "frei"? arrives as "Ist er noch \"frei\"?".
        assertEquals("javascript:sendContactForm(\"Anna\",\"079 111 22 33\",\"anna@example.com\",\"Ist er noch \\\"frei\\\"?\")", lastCall(activity));
    }

    @Test
    public void customAdapterAlternatesTheImages() {
        MenuActivity activity = start();
        CustomAdapter adapter = new CustomAdapter(activity, new String[]{"Erster", "Zweiter"});
        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        assertEquals("Erster", ((TextView) first.findViewById(R.id.itemTitle)).getText().toString());
        // Position 0 gets img2 and position 1 gets img1, so the images alternate starting with
        // img2.
        assertEquals(R.drawable.img2, shadowOf(((ImageView) first.findViewById(R.id.itemImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Zweiter", ((TextView) second.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals(R.drawable.img1, shadowOf(((ImageView) second.findViewById(R.id.itemImage)).getDrawable()).getCreatedFromResId());
    }
}
