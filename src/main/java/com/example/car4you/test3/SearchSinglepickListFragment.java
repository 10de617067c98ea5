/*
 * Shows a dialog with a single-choice list and reports the tapped row back to a parent
 * SearchFragment, then closes. Before it is shown, the caller sets the public id to R.string.model
 * or R.string.radius and calls setParent. For models, the caller also calls setList. The id picks
 * both the title text and how a tapped position is translated. The radius rows come from a fixed
 * list of distances.
 */
package com.example.car4you.test3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchSinglepickListFragment extends DialogFragment {
    ListView singlepickList;
    ArrayList<String> valuesRadius = new ArrayList<>(Arrays.asList("5km","10km","20km","40km", "80km", "200km"));
    ArrayList<String> list = new ArrayList<>();
    public int id;
    private SearchFragment mySearchFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View myView = inflater.inflate(R.layout.fragment_searchsinglepicklist, null);
        singlepickList = (ListView) myView.findViewById(R.id.listModel);

        //ListView items separator colors and size
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.colorBorder));
        singlepickList.setDivider(sage);
        singlepickList.setDividerHeight(1);

        // Get the title
        TextView modelTitle = (TextView) myView.findViewById(R.id.modelTitle);
        modelTitle.setText(getString(id));

        // Model mode only adds the parent's brand name to the title. Radius mode swaps in the
        // fixed distances, so any list given by setList is ignored.
        switch (id){
            case R.string.model:
                modelTitle.setText(getString(id) + " - " + mySearchFragment.getBrand().name);
                break;
            case R.string.radius:
                list = valuesRadius;
                break;

        }

        singlepickList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                switch (id){
                    case R.string.model:
                        // Row 0 is the "All" entry added by setList, so model rows are shifted by
                        // one. For example, tapping position 3 calls setModel(2).
                        if (position == 0) mySearchFragment.resetModels();
                        else mySearchFragment.setModel(position-1);
                        break;
                    case R.string.radius:
                        // The position is passed straight through as an index into valuesRadius
                        // order, so position 2 means "20km".
                        mySearchFragment.setRadius(position);
                        break;
                }

                dismiss();
            }
        });

        StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), R.layout.dialog_list_item, list);
        singlepickList.setAdapter(adapter);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(myView);
        return builder.create();
    }

    /**
     * Gives each row an id equal to its string's index in the list passed at construction.
     * Duplicate strings share the id of their last occurrence.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<>();

        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    public void setParent(SearchFragment newSearchFragment){
        mySearchFragment = newSearchFragment;
    }
    public void setList(List<Model> newList) {
        list = new ArrayList<>();
        // Reads the string through the parent's context, so setParent must be called first.
        String all = mySearchFragment.getContext().getResources().getString(R.string.all);
        // Makes the first letter upper case and the rest lower case, so "ALL" becomes "All".
        all = all.substring(0, 1).toUpperCase() + all.substring(1).toLowerCase();
        list.add(all);
        for(Model model : newList) list.add(model.name);
    }



}
