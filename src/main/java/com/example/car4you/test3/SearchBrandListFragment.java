/*
 * Builds the brand picker dialog: ten brand images chosen by stylecode sit above a list of every
 * brand name, and tapping either one reports a brand index to the parent SearchFragment and then
 * dismisses the dialog. Both click paths read the shared list, which setList fills with an "all"
 * entry at index 0 followed by the brand names, so every index passed to setBrand is the list
 * position minus one. setParent must run before setList, because setList reads the parent's
 * context. Both must run before onCreateDialog, because the adapter's id map is built from the
 * list at that moment.
 */
package com.example.car4you.test3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 *  Fragment that is opened as the SearchBrandPicker Dialog.
 *  The Dialog provides all possible brands to select as a fullsize listview and
 *  a smaller grid view showing the ten most popular brands.
 */

public class SearchBrandListFragment extends DialogFragment {

    // parent fragment that has created this fragment
    private SearchFragment mySearchFragment;
    /**
     * Style selector read both when choosing images and when mapping a tapped image to a brand
     * name. 30 picks camper brands, 60 picks motorbike brands and 10 picks car brands. Any other
     * value still shows car images, but no click case matches, so indexInBrandsList stays 0 and
     * setBrand receives -1.
     */
    public int stylecode;
    final CharSequence[] items = {"1 Series", "2 Series", "3 Series"};

    // Arraylist that will get the list of all brand names.
    ArrayList<String> list = new ArrayList<>();
    /**
     * Full brand list view, filled by the StableArrayAdapter built over list in onCreateDialog.
     */
    ListView brandList;

    // hot brand images for the different vehicle types
    private int[] carImages = {R.drawable.ic_audi, R.drawable.ic_mercedes, R.drawable.ic_bmw,
            R.drawable.ic_vw, R.drawable.ic_seat, R.drawable.ic_ford, R.drawable.ic_opel, R.drawable.ic_citroen,
            R.drawable.ic_kia, R.drawable.ic_mazda};
    /**
     * Order matters: entry i is the image shown for the tag "hotbrand" + i, and the style-60 click
     * switch looks up the name at that same index. For example, index 3 is the Harley-Davidson
     * image and case 3 looks up "Harley-Davidson".
     */
    private int[] motorImages = {R.drawable.ic_bmw, R.drawable.ic_honda, R.drawable.ic_ducati,
            R.drawable.ic_harleydavidson, R.drawable.ic_suzuki, R.drawable.ic_ktm, R.drawable.ic_kawasaki,
            R.drawable.ic_yamaha, R.drawable.ic_aprilia, R.drawable.ic_agusta};
    /**
     * Ten camper images whose order matches the names in the style-30 click switch, for example
     * index 8 pairs the Bürstner image with "Bürstner".
     */
    private int[] camperImages = {R.drawable.ic_karmann, R.drawable.ic_adria, R.drawable.ic_westfalia,
            R.drawable.ic_vw, R.drawable.ic_peugeot, R.drawable.ic_fiat, R.drawable.ic_mercedes,
            R.drawable.ic_dethleffs, R.drawable.ic_burstner, R.drawable.ic_bavaria};

    /*
     * Method that is called while opening the dialog.
     * It creates an alert dialog with an inflated layout.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // create a new AlertDialog Builder with the dialogs context
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // inflate layout of dialog
        View myView = getActivity().getLayoutInflater().inflate(R.layout.fragment_searchbrandlist, null);

        // assign hotbrand images to the myview depending on the vehicle style
        int[] images;
        // Only 30 and 60 are tested here, so style 10 and every unknown style fall through to the
        // car images.
        if (stylecode == 30) {
            images = camperImages;
        } else if (stylecode == 60) {
            images = motorImages;
        } else {
            images = carImages;
        }
        Resources resources = getResources();
        // Used to resolve the view ids imageBrand1 to imageBrand10 by name instead of through ten
        // separate R.id constants.
        final String pkgName = getContext().getPackageName();
        // iterate over all 10 hotbrands
        for (int i = 0; i <= 9; i++) {
            // set imag resource of the imageview to the corresponding image of the array
            int imageResId = resources.getIdentifier("imageBrand" + (i + 1), "id", pkgName);
            // The layout must contain views named imageBrand1 through imageBrand10. getIdentifier
            // returns 0 for an unknown name, findViewById then yields null, and the next line
            // would throw.
            ImageView img = (ImageView) myView.findViewById(imageResId);
            // Each images array holds exactly ten entries, matching the loop bounds 0 to 9.
            img.setImageResource(images[i]);
            // set click listener on the image to open the model picker with the clicked brand
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // indexHotbrand stays -1 when the tag matches none of hotbrand0 to hotbrand9.
                    // In that case neither inner switch assigns anything and indexInBrandsList
                    // keeps its starting 0.
                    int indexHotbrand = -1;
                    int indexInBrandsList = 0;
                    // depending on the style different index is needed to get the correct brand in the brands list
                    switch (stylecode) {
                        // Car style. The tag on the tapped image, not the loop counter i, decides
                        // the brand, so the layout tag of imageBrand(i+1) must be "hotbrand" + i
                        // for the image and the selected brand to agree.
                        case 10:
                            // getTag() must be non-null on every brand image, or toString()
                            // throws.
                            switch (view.getTag().toString()) {
                                case "hotbrand0":
                                    indexHotbrand = 0;
                                    break;
                                case "hotbrand1":
                                    indexHotbrand = 1;
                                    break;
                                case "hotbrand2":
                                    indexHotbrand = 2;
                                    break;
                                case "hotbrand3":
                                    indexHotbrand = 3;
                                    break;
                                case "hotbrand4":
                                    indexHotbrand = 4;
                                    break;
                                case "hotbrand5":
                                    indexHotbrand = 5;
                                    break;
                                case "hotbrand6":
                                    indexHotbrand = 6;
                                    break;
                                case "hotbrand7":
                                    indexHotbrand = 7;
                                    break;
                                case "hotbrand8":
                                    indexHotbrand = 8;
                                    break;
                                case "hotbrand9":
                                    indexHotbrand = 9;
                                    break;
                                default:
                                    break;
                            }
                            // indexOf searches the names that setList stored, so its result
                            // already counts the "all" entry. With list ["All", "Audi", "BMW"],
                            // tapping hotbrand0 gives indexOf("Audi") = 1, and setBrand(0) selects
                            // the first Make. A name missing from the list gives -1, and setBrand
                            // then receives -2.
                            switch (indexHotbrand) {
                                case 0:
                                    indexInBrandsList = list.indexOf("Audi");
                                    break;
                                case 1:
                                    indexInBrandsList = list.indexOf("Mercedes-Benz");
                                    break;
                                case 2:
                                    indexInBrandsList = list.indexOf("BMW");
                                    break;
                                case 3:
                                    indexInBrandsList = list.indexOf("VW");
                                    break;
                                case 4:
                                    indexInBrandsList = list.indexOf("Seat");
                                    break;
                                case 5:
                                    indexInBrandsList = list.indexOf("Ford");
                                    break;
                                case 6:
                                    indexInBrandsList = list.indexOf("Opel");
                                    break;
                                case 7:
                                    indexInBrandsList = list.indexOf("Citroen");
                                    break;
                                case 8:
                                    indexInBrandsList = list.indexOf("KIA");
                                    break;
                                case 9:
                                    indexInBrandsList = list.indexOf("Mazda");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Camper style, using the same tag-to-index step as the car case but with
                        // camper brand names.
                        case 30:
                            switch (view.getTag().toString()) {
                                case "hotbrand0":
                                    indexHotbrand = 0;
                                    break;
                                case "hotbrand1":
                                    indexHotbrand = 1;
                                    break;
                                case "hotbrand2":
                                    indexHotbrand = 2;
                                    break;
                                case "hotbrand3":
                                    indexHotbrand = 3;
                                    break;
                                case "hotbrand4":
                                    indexHotbrand = 4;
                                    break;
                                case "hotbrand5":
                                    indexHotbrand = 5;
                                    break;
                                case "hotbrand6":
                                    indexHotbrand = 6;
                                    break;
                                case "hotbrand7":
                                    indexHotbrand = 7;
                                    break;
                                case "hotbrand8":
                                    indexHotbrand = 8;
                                    break;
                                case "hotbrand9":
                                    indexHotbrand = 9;
                                    break;
                                default:
                                    break;
                            }
                            switch (indexHotbrand) {
                                case 0:
                                    indexInBrandsList = list.indexOf("Karmann");
                                    break;
                                case 1:
                                    indexInBrandsList = list.indexOf("Adria");
                                    break;
                                case 2:
                                    indexInBrandsList = list.indexOf("Westfalia");
                                    break;
                                case 3:
                                    indexInBrandsList = list.indexOf("VW");
                                    break;
                                case 4:
                                    indexInBrandsList = list.indexOf("Peugeot");
                                    break;
                                case 5:
                                    indexInBrandsList = list.indexOf("Fiat");
                                    break;
                                case 6:
                                    indexInBrandsList = list.indexOf("Mercedes-Benz");
                                    break;
                                case 7:
                                    indexInBrandsList = list.indexOf("Dethleffs");
                                    break;
                                case 8:
                                    indexInBrandsList = list.indexOf("Bürstner");
                                    break;
                                case 9:
                                    indexInBrandsList = list.indexOf("Bavaria");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Motorbike style. BMW appears here and in the car case, so the same name
                        // can be a hot brand for more than one style.
                        case 60:
                            switch (view.getTag().toString()) {
                                case "hotbrand0":
                                    indexHotbrand = 0;
                                    break;
                                case "hotbrand1":
                                    indexHotbrand = 1;
                                    break;
                                case "hotbrand2":
                                    indexHotbrand = 2;
                                    break;
                                case "hotbrand3":
                                    indexHotbrand = 3;
                                    break;
                                case "hotbrand4":
                                    indexHotbrand = 4;
                                    break;
                                case "hotbrand5":
                                    indexHotbrand = 5;
                                    break;
                                case "hotbrand6":
                                    indexHotbrand = 6;
                                    break;
                                case "hotbrand7":
                                    indexHotbrand = 7;
                                    break;
                                case "hotbrand8":
                                    indexHotbrand = 8;
                                    break;
                                case "hotbrand9":
                                    indexHotbrand = 9;
                                    break;
                                default:
                                    break;
                            }
                            switch (indexHotbrand) {
                                case 0:
                                    indexInBrandsList = list.indexOf("BMW");
                                    break;
                                case 1:
                                    indexInBrandsList = list.indexOf("Honda");
                                    break;
                                case 2:
                                    indexInBrandsList = list.indexOf("Ducati");
                                    break;
                                case 3:
                                    indexInBrandsList = list.indexOf("Harley-Davidson");
                                    break;
                                case 4:
                                    indexInBrandsList = list.indexOf("Suzuki");
                                    break;
                                case 5:
                                    indexInBrandsList = list.indexOf("KTM");
                                    break;
                                case 6:
                                    indexInBrandsList = list.indexOf("Kawasaki");
                                    break;
                                case 7:
                                    indexInBrandsList = list.indexOf("Yamaha");
                                    break;
                                case 8:
                                    indexInBrandsList = list.indexOf("Aprilia");
                                    break;
                                case 9:
                                    indexInBrandsList = list.indexOf("MV Agusta");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Unknown style: indexInBrandsList stays 0, the parent gets setBrand(-1),
                        // and the model picker still opens.
                        default:
                            break;
                    }

                    // set selected brand in the searchfragment parent
                    mySearchFragment.setBrand(indexInBrandsList - 1);
                    // show model picker in parent
                    mySearchFragment.showModelPicker();
                    // cancel brand picker dialog
                    dismiss();
                }
            });
        }


        // create listview showing all brand names
        brandList = (ListView) myView.findViewById(R.id.list);
        // divider settings
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.colorBorder));
        // The divider drawable is filled with the colorBorder resource color and drawn one pixel
        // high between rows.
        brandList.setDivider(sage);
        brandList.setDividerHeight(1);
        brandList.setClickable(true);
        // set click listener
        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            // position counts the "all" row, because the adapter shows list directly.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // brand clicked
                // check if it's the "all" entry
                if (position == 0) {
                    // Picking "all" clears both the brand and the model filter in the parent and
                    // opens no model picker.
                    mySearchFragment.resetBrands();
                    mySearchFragment.resetModels();
                }
                // otherwise pass selected brand index to parent fragment and open model picker
                else {
                    // Subtracting one removes the "all" row, so position 3 becomes setBrand(2),
                    // the third Make handed to setList.
                    mySearchFragment.setBrand(position - 1);
                    mySearchFragment.showModelPicker();
                }

                // The dialog closes on every tap, whether or not a brand was picked.
                dismiss();
            }
        });


        // make adapter for the list
        StableArrayAdapter adapter = new StableArrayAdapter(getActivity(),
                R.layout.dialog_list_item, list);
        // set adapter for listview
        brandList.setAdapter(adapter);

        // add view to adapter
        builder.setView(myView);

        // return dialog
        return builder.create();
    }

    /*
     *  Method for setting the parent fragment
     */
    public void setParent(SearchFragment newSearchFragment) {
        // Must be called before setList and before any click, since both dereference
        // mySearchFragment.
        mySearchFragment = newSearchFragment;
    }

    /*
     *  Method for creating complete arraylist by filling it brand by brand coming from the reponse
     */
    public void setList(List<Make> newList) {
        // Clearing first makes repeated calls replace the names instead of appending to them,
        // while keeping the same ArrayList object that the adapter may already hold.
        list.clear();
        // add all item to the list
        String all = mySearchFragment.getContext().getResources().getString(R.string.all);
        // Normalizes the resource text to an initial capital with the rest in lower case, for
        // example "ALL" becomes "All". The string needs at least one character, or substring(0, 1)
        // throws.
        all = all.substring(0, 1).toUpperCase() + all.substring(1).toLowerCase();
        // The "all" entry always sits at index 0, which is why both click handlers subtract one.
        list.add(all);
        // Names are added in the order of newList, so the Make at index k ends up at list position
        // k + 1.
        for (Make make : newList) {
            list.add(make.name);
        }
    }

    /*
     * Adapter that uses the position of each brand name as its stable id
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * Maps each brand name to the position it had when the adapter was built. With duplicate
         * names the later position wins, so two rows would report the same id.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        /**
         * The id map is a snapshot of objects at construction; names added to the list afterwards
         * get no entry.
         */
        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                // Example: for ["All", "Audi", "BMW"] the map holds All→0, Audi→1, BMW→2.
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // Unboxing the looked-up Integer throws if the name at this position was not in the
            // list when the adapter was built.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Declaring stable ids tells the ListView that an id keeps naming the same brand
            // across data changes, which holds while the names are unique and unchanged.
            return true;
        }

    }
}
