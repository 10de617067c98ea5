/*
 * Drives the search result list through MenuActivity: a search sent from the form, paging when the
 * list is scrolled to its end, and requests that fail or return something other than the feed.
 * Also covers the result feed parser and re-sorting through the sort dialog, including after the
 * activity is recreated. Each test starts from start or searchCars and calls settle after every
 * action, so network loads finish before anything is asserted.
 */
package com.example.car4you.test3;

import static com.example.car4you.test3.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultListTest {

    /** Searches the cars (6 vehicles, 4 a page), newest listing first. */
    static MenuActivity searchCars() {
        // start settles the form first. Clicking searchButton then sends the default search, and
        // settle waits for the first page.
        MenuActivity activity = start();
        activity.findViewById(R.id.searchButton).performClick();
        settle();
        return activity;
    }

    static void scrollToEnd(SearchResultFragment results) {
        ListView list = results.getListView();
        // Reports a first visible row of 0 with visible and total counts equal to the row count,
        // so the last row is on screen, which is when the fragment asks for the next page.
        results.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        settle();
    }

    @Test
    public void resultListShowsFirstPageAndLoadsTheNextOnScroll() {
        MenuActivity activity = searchCars();
        SearchResultFragment results = (SearchResultFragment) top(activity);
        assertEquals("6 Resultate", activity.getTitle().toString());
        ListView list = results.getListView();
        // At four rows a page, only the first page is loaded: 4 of the 6 results.
        assertEquals(4, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("VW Golf", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("Golf 2.0 GTI", ((TextView) row.findViewById(R.id.itemType)).getText().toString());
        // Licence date and mileage share one view, joined by a space.
        assertEquals("04/2021 38.000 km", ((TextView) row.findViewById(R.id.itemLicencemMeleage)).getText().toString());
        assertEquals("CHF 27.400", ((TextView) row.findViewById(R.id.price)).getText().toString());

        scrollToEnd(results);
        // The second page adds the last 2 rows (4 + 2 = 6), and the activity's item list holds the
        // same six, the last with id 1005.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(6, activity.getItemList().size());
        assertEquals("1005", activity.getItemList().get(5).getId());
    }

    @Test
    public void pagingStopsOnceThePagesAreUsedUp() {
        MenuActivity activity = searchCars();
        SearchResultFragment results = (SearchResultFragment) top(activity);
        scrollToEnd(results);
        // the second page was the last: no further request is made
        Dialog lastLoad = ShadowDialog.getLatestDialog();
        scrollToEnd(results);
        assertSame(lastLoad, ShadowDialog.getLatestDialog());
        assertEquals(6, results.getListView().getAdapter().getCount());
    }

    @Test
    public void failedOrUnparsableResponseLeavesTheList() {
        MenuActivity activity = searchCars();
        SearchResultFragment results = (SearchResultFragment) top(activity);
        String search = activity.getCurrentSearchString();
        // A request that fails. The next one points at an image, a response that does not parse as
        // the result feed.
        activity.setCurrentSearchString(API + "Missing.aspx");
        results.loadData();
        settle();
        activity.setCurrentSearchString("https://api.vehicle-market.example/MobileApi/Images/a.png");
        results.loadData();
        settle();
        // Neither failure replaced the first page or the title, and the loading dialog was
        // dismissed.
        assertEquals(4, results.getListView().getAdapter().getCount());
        assertEquals("6 Resultate", activity.getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a failed next page is asked for again on the next scroll
        activity.setCurrentSearchString(API + "Missing.aspx?");
        // This scroll asks for the next page with the failing URL. Restoring the search and
        // scrolling again must still load it, reaching 6 rows.
        scrollToEnd(results);
        activity.setCurrentSearchString(search);
        scrollToEnd(results);
        assertEquals(6, results.getListView().getAdapter().getCount());
    }

    @Test
    public void resultFeedReadsPastSummaryAndKeepsAPropertysValue() throws Exception {
        // The first item has a property nested in summary and a link before ModelDesc, and the
        // parser must still reach ModelDesc. A property's value attribute counts, not its text
        // "A".
        String feed = "<collection><pages count=\"2\" current=\"1\" total=\"1\"/>"
                + "<item id=\"1\"><summary><property name=\"MakeDesc\" value=\"Audi\">A</property></summary>"
                + "<link href=\"x\"/><property name=\"ModelDesc\" value=\"A4\"/></item>"
                + "<item id=\"2\"><property name=\"MakeDesc\" value=\"VW\"/></item></collection>";
        Car4youApiVehicleResultXMLParser.SearchResult result = new Car4youApiVehicleResultXMLParser()
                .parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, result.getEntries().size());
        // The entry title comes from the MakeDesc property.
        assertEquals("Audi", result.getEntries().get(0).title);
        assertEquals("A4", result.getEntries().get(0).model);
        assertEquals("VW", result.getEntries().get(1).title);
    }

    @Test
    public void sortReRunsTheSearchInThatOrder() {
        MenuActivity activity = searchCars();
        // Opens the dialog fragment tagged "sort".
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        settle();
        // position 2: price ascending
        clickItem((ListView) ((DialogFragment) fragment(activity, "sort")).getDialog().findViewById(R.id.listModel), 2);

        SearchResultFragment results = (SearchResultFragment) top(activity);
        // Position 2 writes sort=1&sortorder=1, and the new first page comes back in rising price:
        // 21500 up to 31900.
        assertTrue(activity.getCurrentSearchString().contains("&sort=1&sortorder=1&"));
        assertEquals(4, results.getListView().getAdapter().getCount());
        String[] prices = {"21500", "25900", "27400", "31900"};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], activity.getItemList().get(i).getPrice());
        }
        // the old result list was left for the form, not kept below the new one
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void sortDialogRecreatedWithTheActivityStillSorts() {
        // The controller is kept so that recreate can rebuild the activity while the sort dialog
        // is open.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        settle();
        controller.get().findViewById(R.id.searchButton).performClick();
        settle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_sort);
        settle();
        // Recreation restores the "sort" dialog fragment in the new activity, and a click there
        // must update that activity's search.
        MenuActivity activity = controller.recreate().get();
        settle();
        // Position 3 gives sort=1 with sortorder=2, so the first car is the dearest, 39800.
        clickItem((ListView) ((DialogFragment) fragment(activity, "sort")).getDialog().findViewById(R.id.listModel), 3);
        assertTrue(activity.getCurrentSearchString().contains("&sort=1&sortorder=2&"));
        assertEquals("39800", activity.getItemList().get(0).getPrice());
    }
}
