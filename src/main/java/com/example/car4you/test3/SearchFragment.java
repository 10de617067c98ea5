package com.example.car4you.test3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.car4you.test3.Helpers.Language;
import com.example.car4you.test3.Search.SearchCheckmarkListFragment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * First screen: the search form. Each row shows its current choice and opens its picker; the
 * search button builds the Vehicles.aspx search string and opens the result list.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final String API_URL = "https://api.vehicle-market.example/MobileApi/Search/";

    // vehicle style: car 10, camper 30, motorbike 60
    private int style = 10;
    private List<Make> makes = new ArrayList<>();
    // null while the models of the chosen brand are loading
    private List<Model> models;
    private Make brand;
    private Model model;
    private boolean modelPickerPending = false;
    private boolean[] bodygroupsChecked, fuelgroupsChecked, geargroupsChecked, equipmentsChecked, colorsChecked;
    private SearchSinglepickListFragment radiusPicker;
    // radius in km, null for no radius
    private String radius;
    private String sortField = "8";
    private String sortOrder = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bodygroupsChecked = new boolean[getResources().getStringArray(R.array.type).length];
        fuelgroupsChecked = new boolean[getResources().getStringArray(R.array.fuel).length];
        geargroupsChecked = new boolean[getResources().getStringArray(R.array.gear).length];
        equipmentsChecked = new boolean[getResources().getStringArray(R.array.equipment).length];
        colorsChecked = new boolean[getResources().getStringArray(R.array.color).length];
        loadMakes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        for (int id : new int[]{R.id.rowBrand, R.id.rowModel, R.id.rowType, R.id.rowFuel, R.id.rowGear,
                R.id.rowEquipment, R.id.rowColor, R.id.rowRadius, R.id.searchButton}) {
            view.findViewById(id).setOnClickListener(this);
        }
        ((RadioGroup) view.findViewById(R.id.style)).setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateRows();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        style = checkedId == R.id.styleCamper ? 30 : checkedId == R.id.styleMotorbike ? 60 : 10;
        resetBrands();
        resetModels();
        loadMakes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rowBrand:
                SearchBrandListFragment brandPicker = new SearchBrandListFragment();
                brandPicker.stylecode = style;
                brandPicker.setParent(this);
                brandPicker.setList(makes);
                brandPicker.show(getFragmentManager(), "brand");
                break;
            case R.id.rowModel:
                if (brand != null) showModelPicker();
                break;
            case R.id.rowType:
                showCheckmarkPicker(R.string.type, R.array.type, bodygroupsChecked);
                break;
            case R.id.rowFuel:
                showCheckmarkPicker(R.string.fuel, R.array.fuel, fuelgroupsChecked);
                break;
            case R.id.rowGear:
                showCheckmarkPicker(R.string.gear, R.array.gear, geargroupsChecked);
                break;
            case R.id.rowEquipment:
                showCheckmarkPicker(R.string.equipment, R.array.equipment, equipmentsChecked);
                break;
            case R.id.rowColor:
                showCheckmarkPicker(R.string.color, R.array.color, colorsChecked);
                break;
            case R.id.rowRadius:
                radiusPicker = new SearchSinglepickListFragment();
                radiusPicker.id = R.string.radius;
                radiusPicker.setParent(this);
                radiusPicker.show(getFragmentManager(), "radius");
                break;
            case R.id.searchButton:
                initOpenSearchResult();
                break;
        }
    }

    private void showCheckmarkPicker(int id, int arrayId, boolean[] checked) {
        SearchCheckmarkListFragment picker = new SearchCheckmarkListFragment();
        picker.id = id;
        picker.setParent(this);
        picker.setList(new ArrayList<>(Arrays.asList(getResources().getStringArray(arrayId))));
        picker.setChecked(checked);
        picker.show(getFragmentManager(), "checkmark");
    }

    /*
     * Opens the model picker of the chosen brand, or as soon as its models are loaded
     */
    public void showModelPicker() {
        if (models == null) {
            modelPickerPending = true;
            return;
        }
        modelPickerPending = false;
        SearchSinglepickListFragment modelPicker = new SearchSinglepickListFragment();
        modelPicker.id = R.string.model;
        modelPicker.setParent(this);
        modelPicker.setList(models);
        modelPicker.show(getFragmentManager(), "model");
    }

    public void setBrand(int index) {
        brand = makes.get(index);
        model = null;
        models = null;
        new ListTask(true).execute(API_URL + "Models.aspx?style=" + style + "&make=" + brand.id + "&language=" + new Language().current());
        updateRows();
    }

    public Make getBrand() {
        return brand;
    }

    public void resetBrands() {
        brand = null;
        updateRows();
    }

    public void setModel(int index) {
        model = models.get(index);
        updateRows();
    }

    public void resetModels() {
        model = null;
        updateRows();
    }

    public void setBodygroupsChecked(boolean[] checked) {
        bodygroupsChecked = checked;
        updateRows();
    }

    public void setFuelgroupsChecked(boolean[] checked) {
        fuelgroupsChecked = checked;
        updateRows();
    }

    public void setGeargroupsChecked(boolean[] checked) {
        geargroupsChecked = checked;
        updateRows();
    }

    public void setEquipmentsChecked(boolean[] checked) {
        equipmentsChecked = checked;
        updateRows();
    }

    public void setColorsChecked(boolean[] checked) {
        colorsChecked = checked;
        updateRows();
    }

    public void setRadius(int position) {
        radius = radiusPicker.valuesRadius.get(position).replace("km", "");
        updateRows();
    }

    public void setSort(String field, String order) {
        sortField = field;
        sortOrder = order;
    }

    /*
     * Leaves the result list for the search form
     */
    public void back() {
        getFragmentManager().popBackStackImmediate();
    }

    /*
     * Builds the search string from every choice, hands it to the activity and opens the results
     */
    public void initOpenSearchResult() {
        StringBuilder search = new StringBuilder(API_URL + "Vehicles.aspx?style=" + style);
        if (brand != null) search.append("&make=").append(brand.id);
        if (model != null) search.append("&model=").append(model.id);
        // position 0 of type, fuel and colour is "Alle", which sets no filter
        appendCodes(search, "bodygroups", bodygroupsChecked, 1);
        appendCodes(search, "fuelgroups", fuelgroupsChecked, 1);
        appendCodes(search, "geargroups", geargroupsChecked, 0);
        appendCodes(search, "equipments", equipmentsChecked, 0);
        appendCodes(search, "colors", colorsChecked, 1);
        if (radius != null) search.append("&radius=").append(radius);
        search.append("&sort=").append(sortField).append("&sortorder=").append(sortOrder)
                .append("&language=").append(new Language().current());

        MenuActivity menuActivity = (MenuActivity) getActivity();
        menuActivity.setCurrentSearchString(search.toString());
        menuActivity.showSearchResult();
    }

    private static void appendCodes(StringBuilder search, String name, boolean[] checked, int first) {
        String codes = "";
        for (int i = first; i < checked.length; i++) {
            if (checked[i]) codes += (codes.isEmpty() ? "" : ",") + i;
        }
        if (!codes.isEmpty()) search.append('&').append(name).append('=').append(codes);
    }

    private void loadMakes() {
        new ListTask(false).execute(API_URL + "Makes.aspx?style=" + style + "&language=" + new Language().current());
    }

    /*
     * Shows the current choice of each row
     */
    private void updateRows() {
        View view = getView();
        if (view == null) return;
        String all = getString(R.string.all);
        setRow(view, R.id.rowBrand, R.string.brand, brand == null ? all : brand.name);
        setRow(view, R.id.rowModel, R.string.model, model == null ? all : model.name);
        setRow(view, R.id.rowType, R.string.type, checkedText(R.array.type, bodygroupsChecked));
        setRow(view, R.id.rowFuel, R.string.fuel, checkedText(R.array.fuel, fuelgroupsChecked));
        setRow(view, R.id.rowGear, R.string.gear, checkedText(R.array.gear, geargroupsChecked));
        setRow(view, R.id.rowEquipment, R.string.equipment, checkedText(R.array.equipment, equipmentsChecked));
        setRow(view, R.id.rowColor, R.string.color, checkedText(R.array.color, colorsChecked));
        setRow(view, R.id.rowRadius, R.string.radius, radius == null ? all : radius + " km");
    }

    private void setRow(View view, int rowId, int labelId, String choice) {
        ((TextView) view.findViewById(rowId)).setText(getString(labelId) + ": " + choice);
    }

    private String checkedText(int arrayId, boolean[] checked) {
        String[] values = getResources().getStringArray(arrayId);
        String text = "";
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) text += (text.isEmpty() ? "" : ", ") + values[i];
        }
        return text.isEmpty() ? getString(R.string.all) : text;
    }

    /*
     * Loads the makes or the models of the chosen make off the UI thread
     */
    private class ListTask extends AsyncTask<String, Void, List<Car4youApiVehicleResultXMLParser.Entry>> {
        private final boolean forModels;

        ListTask(boolean forModels) {
            this.forModels = forModels;
        }

        protected List<Car4youApiVehicleResultXMLParser.Entry> doInBackground(String... urls) {
            try {
                return new Car4youApiVehicleResultXMLParser().parse(new URL(urls[0]).openStream()).getEntries();
            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(List<Car4youApiVehicleResultXMLParser.Entry> entries) {
            if (entries == null) return;
            if (forModels) {
                models = new ArrayList<>();
                for (Car4youApiVehicleResultXMLParser.Entry entry : entries) models.add(new Model(entry.id, entry.model));
                if (modelPickerPending) showModelPicker();
            } else {
                makes = new ArrayList<>();
                for (Car4youApiVehicleResultXMLParser.Entry entry : entries) makes.add(new Make(entry.id, entry.title));
            }
        }
    }
}
