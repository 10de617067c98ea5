/*
 * Works through the search form. Each row opens a dialog fragment found by tag ("brand", "model",
 * "checkmark", "radius"), and each choice is written back into the row's text. The form builds the
 * search string from those choices, either on the search button or through initOpenSearchResult.
 * The tests check both the row texts and that string, including that "alle" and "Alle" remove a
 * filter.
 */
package com.example.car4you.test3;

import static com.example.car4you.test3.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    private static View dialogView(MenuActivity activity, String tag, int id) {
        return ((DialogFragment) fragment(activity, tag)).getDialog().findViewById(id);
    }

    private static void checkRows(MenuActivity activity, int... positions) {
        ListView list = (ListView) dialogView(activity, "checkmark", R.id.list);
        for (int position : positions) {
            // Each position is clicked once through a freshly built row view, and the choices take
            // effect only when button1 is pressed below.
            list.getAdapter().getView(position, null, list).performClick();
        }
        dialogView(activity, "checkmark", R.id.button1).performClick();
        settle();
    }

    private static String row(MenuActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void formBuildsTheSearchStringFromEveryChoice() {
        MenuActivity activity = start();
        // The camper style is chosen first because it decides which makes and hot brands the brand
        // dialog offers.
        activity.findViewById(R.id.styleCamper).performClick();
        settle();

        // a hot brand: hotbrand8 of the campers is Bürstner
        activity.findViewById(R.id.rowBrand).performClick();
        settle();
        // Choosing a hot brand sets the brand row and opens the model dialog for that brand
        // straight away.
        dialogView(activity, "brand", R.id.imageBrand9).performClick();
        settle();
        assertEquals("Marke: Bürstner", row(activity, R.id.rowBrand));
        ListView models = (ListView) dialogView(activity, "model", R.id.listModel);
        assertEquals("Modell - Bürstner", ((TextView) dialogView(activity, "model", R.id.modelTitle)).getText().toString());
        clickItem(models, 1);
        assertEquals("Modell: Lyseo", row(activity, R.id.rowModel));

        // a brand from the list: "All" first, then the makes of the style
        activity.findViewById(R.id.rowBrand).performClick();
        settle();
        ListView brands = (ListView) dialogView(activity, "brand", R.id.list);
        assertEquals("Alle", brands.getAdapter().getItem(0));
        // Starts at 1 to skip "Alle" and walks the list to the make, so the test does not depend
        // on where that make sits.
        int vw = 1;
        while (!brands.getAdapter().getItem(vw).equals("VW")) vw++;
        clickItem(brands, vw);
        clickItem((ListView) dialogView(activity, "model", R.id.listModel), 1);
        assertEquals("Modell: California", row(activity, R.id.rowModel));

        activity.findViewById(R.id.rowFuel).performClick();
        settle();
        checkRows(activity, 2);
        assertEquals("Treibstoff: Diesel", row(activity, R.id.rowFuel));
        activity.findViewById(R.id.rowEquipment).performClick();
        settle();
        // Rows 0 and 3 are checked, and they show up as equipments=0,3 in the search string.
        checkRows(activity, 0, 3);
        activity.findViewById(R.id.rowRadius).performClick();
        settle();
        clickItem((ListView) dialogView(activity, "radius", R.id.listModel), 2);
        assertEquals("Umkreis: 20 km", row(activity, R.id.rowRadius));

        activity.findViewById(R.id.searchButton).performClick();
        settle();
        // Each choice maps to one parameter (style, make, model, fuelgroups, equipments, radius),
        // followed by the default sort=8&sortorder=2 and the language.
        assertEquals(API + "Vehicles.aspx?style=30&make=4&model=107&fuelgroups=2&equipments=0,3&radius=20&sort=8&sortorder=2&language=de",
                activity.getCurrentSearchString());
        assertTrue(top(activity) instanceof SearchResultFragment);
        // Only one vehicle matches this combination.
        assertEquals(1, activity.getItemList().size());
    }

    @Test
    public void alleEntrySetsNoFilterAndClearsTheOthers() {
        MenuActivity activity = start();
        activity.findViewById(R.id.rowType).performClick();
        settle();
        // Two checked rows are joined with ", " in the row text.
        checkRows(activity, 1, 2);
        assertEquals("Aufbau: Limousine, Kombi", row(activity, R.id.rowType));

        activity.findViewById(R.id.rowType).performClick();
        settle();
        // Checking row 0 alone replaces the earlier choices and shows "alle".
        checkRows(activity, 0);
        assertEquals("Aufbau: alle", row(activity, R.id.rowType));
        ((SearchFragment) fragment(activity, "search")).initOpenSearchResult();
        // With "alle", no bodygroups parameter is written.
        assertFalse(activity.getCurrentSearchString().contains("bodygroups"));
    }

    @Test
    public void allBrandsResetsBrandAndModel() {
        MenuActivity activity = start();
        activity.findViewById(R.id.rowBrand).performClick();
        settle();
        // imageBrand1 picks the first hot brand, and the model dialog opens right after.
        dialogView(activity, "brand", R.id.imageBrand1).performClick();
        settle();
        clickItem((ListView) dialogView(activity, "model", R.id.listModel), 1);
        assertEquals("Marke: Audi", row(activity, R.id.rowBrand));

        activity.findViewById(R.id.rowBrand).performClick();
        settle();
        // Row 0 of the brand list is "Alle", which resets both the brand and the model chosen
        // under it.
        clickItem((ListView) dialogView(activity, "brand", R.id.list), 0);
        assertEquals("Marke: alle", row(activity, R.id.rowBrand));
        assertEquals("Modell: alle", row(activity, R.id.rowModel));
        ((SearchFragment) fragment(activity, "search")).initOpenSearchResult();
        assertFalse(activity.getCurrentSearchString().contains("make="));
        assertFalse(activity.getCurrentSearchString().contains("model="));
    }
}
