/*
 * Shows a multi-select dialog of strings for one search filter and hands the checked flags back to
 * a SearchFragment. Before the dialog is built, the caller sets id, the item list, the flag array
 * and the parent. onCreateDialog then wires an inner adapter that draws each row as a CheckBox and
 * flips entries in that shared boolean array on click. OK passes the array to the SearchFragment
 * setter matching id, while Cancel only dismisses.
 */
package com.example.car4you.test3.Search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.car4you.test3.R;
import com.example.car4you.test3.SearchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dieses Fragment ist Dialog Box, welches eine CheckList darstellt.
 * Mann kann mehrere Elemente auswählen.
 */

public class SearchCheckmarkListFragment extends DialogFragment
{
    private String[] values = new String[] {};
    /**
     * Items shown by the adapter; onCreateDialog builds the adapter from this field, so setList
     * must run before the dialog is created.
     */
    ArrayList<String> list = new ArrayList<String>();
    ListView checkmarkList;
    /**
     * String resource id that gives the title text and selects both the OK setter and the
     * first-row behaviour; for an id outside the five cases, OK only dismisses.
     */
    public int id;
    /**
     * Checked flag per row position, shared by reference with the adapter, so row clicks change
     * the array passed to setChecked before either button is pressed. It must be non-null and at
     * least as long as list, since getView indexes it by position.
     */
    boolean[] itemChecked;
    StableArrayAdapter adapter;
    private SearchFragment mySearchFragment;
    TextView allModelsButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View myView = inflater.inflate(R.layout.fragment_searchcheckmarklist, null);

        TextView modelTitle = (TextView)myView.findViewById(R.id.modelTitle);
        modelTitle.setText(getString(id));

        checkmarkList = (ListView)myView.findViewById(R.id.list);

        // Dividing Line between ListView items
        ColorDrawable sage = new ColorDrawable( getResources().getColor(R.color.colorBorder));
        checkmarkList.setDivider(sage);
        checkmarkList.setDividerHeight(1);

        // Only the color filter changes the layout, by hiding the allModels view; the other ids
        // keep it as inflated.
        switch (id)
        {
            case R.string.type:
                break;
            case R.string.equipment:
                break;
            case R.string.fuel:
                break;
            case R.string.gear:
                break;
            case R.string.color:
                allModelsButton = (TextView)myView.findViewById(R.id.allModels);
                allModelsButton.setVisibility(View.GONE);
                break;
        }

        adapter = new StableArrayAdapter(getActivity(), R.layout.dialog_list_item_with_checkmark, R.id.label, list);
        // Swaps out the adapter's freshly allocated array for the fragment's, so both refer to the
        // same flags.
        adapter.setCheckedItems(itemChecked);
        checkmarkList.setAdapter(adapter);

        // Multiple choice mode drives getCheckedItemPositions, which setData reads; the adapter
        // keeps its own flags separately in itemChecked.
        checkmarkList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        checkmarkList.setItemsCanFocus(true);

        final TextView okbutton = (TextView)myView.findViewById(R.id.button1);
        TextView cancelbutton = (TextView)myView.findViewById(R.id.button2);

        // Button Cancel wird geklickt
        cancelbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialog().dismiss();
            }
        });

        // Button "Ok" wird geklickt
        okbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each filter id routes the same flag array to its own SearchFragment setter;
                // setParent must have been called, or this throws.
                switch (id)
                {
                    case R.string.type:
                        mySearchFragment.setBodygroupsChecked(adapter.getCheckedItems());
                        break;
                    case R.string.equipment:
                        mySearchFragment.setEquipmentsChecked(adapter.getCheckedItems());
                        break;
                    case R.string.fuel:
                        mySearchFragment.setFuelgroupsChecked(adapter.getCheckedItems());
                        break;
                    case R.string.gear:
                        mySearchFragment.setGeargroupsChecked(adapter.getCheckedItems());
                        break;
                    case R.string.color:
                        mySearchFragment.setColorsChecked(adapter.getCheckedItems());
                        break;
                }
                getDialog().dismiss();
            }
        });

        builder.setView(myView);

        return builder.create();
    }

    // setParent setzt hier searchFragment
    public void setParent(SearchFragment newSearchFragment)
    {
        mySearchFragment = newSearchFragment;
    }

    /**
     * Builds a string from the ListView's checked positions, not from itemChecked, and delivers it
     * through the target fragment's onActivityResult with RESULT_OK. Each checked item is followed
     * by ", ", so checking B and C in A, B, C gives "B, C, ". It needs a target fragment and the
     * checkmarkList created in onCreateDialog.
     */
    void setData(){
        // Get the item positions.

        int cntChoice = checkmarkList.getCount();

        String checked = "";

        SparseBooleanArray sparseBooleanArray = checkmarkList.getCheckedItemPositions();
        for(int i = 0; i < cntChoice; i++){
            if(sparseBooleanArray.get(i)) {
                checked = checked + checkmarkList.getItemAtPosition(i).toString() + ", ";
            }
        }

	    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent().putExtra("data",checked));
    }

    /**
     * Draws each entry as a CheckBox row and keeps the checked state in its own boolean array,
     * indexed by position, rather than in the ListView.
     */
    private class StableArrayAdapter extends ArrayAdapter<String>
    {
        /**
         * Maps each item string to its index for getItemId; for duplicate strings the last index
         * wins, so equal entries share one id.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        List<String> list;
        boolean itemChecked[];
        private final int textViewResourceId;

        public StableArrayAdapter(Context context, int linearLayoutResourceId, int textViewResourceId, List<String> objects) {
            super(context, linearLayoutResourceId, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
            this.list = objects;
            itemChecked = new boolean[objects.size()];
            this.textViewResourceId = textViewResourceId;
        }

        // Getter
        public boolean[] getCheckedItems()
        {
            return itemChecked;
        }

        // Setter
        public void setCheckedItems(boolean[] newItemChecked)
        {
            itemChecked = newItemChecked;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // convertView is ignored and a new row is inflated on every call, so each row's state
            // comes only from list and itemChecked at that position.
            View view = View.inflate(getContext(), R.layout.dialog_list_item_with_checkmark, null);

            // Holt die CheckBox aus View
            final CheckBox c = (CheckBox)view.findViewById(R.id.label);
            c.setText(list.get(position));

            if(itemChecked[position])
            {
                c.setChecked(true);
            }
            else
            {
                c.setChecked(false);
            }

            // Der ganze Row ist anklickbar
            view.setClickable(true);
            view.setFocusable(true);
            view.setBackgroundResource(android.R.drawable.menuitem_background);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemChecked[position])
                    {
                        c.setChecked(false);
                        itemChecked[position] = false;
                    }
                    else
                    {
                        // Nur für einige Fälle: wird "Alle" (Position 0) angeklickt, werden alle Elemente ausgeschaltet
                        switch (id)
                        {
                            case R.string.type:
                                if(position == 0)
                                {
                                    AlleAusschalten();
                                    break;
                                }
                                c.setChecked(true);
                                itemChecked[position] = true;
                                break;
                            case R.string.fuel:
                                if(position == 0)
                                {
                                    AlleAusschalten();
                                    break;
                                }
                                c.setChecked(true);
                                itemChecked[position] = true;
                                break;
                            case R.string.color:
                                if(position == 0)
                                {
                                    AlleAusschalten();
                                    break;
                                }
                                c.setChecked(true);
                                itemChecked[position] = true;
                                break;
                            // equipment, gear and any other id treat the first row like the rest
                            // and simply check it.
                            default:
                                c.setChecked(true);
                                itemChecked[position] = true;
                                break;
                        }
                    }
                }

                // Clears every flag, including the clicked first row's, and asks the list to
                // redraw; the clicked CheckBox is then shown checked while its flag stays false.
                private void AlleAusschalten()
                {
                    for (int i = 0; i < itemChecked.length; i++)
                        itemChecked[i] = false;
                    setCheckedItems(itemChecked);
                    notifyDataSetChanged();
                    c.setChecked(true);
                }
            });
            return view;
        }
    }

    /**
     * Only dialogs created afterwards see the new list.
     */
    public void setList(ArrayList<String> list)
    {
        this.list = list;
    }

    /**
     * Also updates a live adapter, but without notifyDataSetChanged, so rows already on screen
     * keep their boxes until they are redrawn.
     */
    public void setChecked(boolean checked[])
    {
        itemChecked = checked;
        if (adapter != null) {
            adapter.setCheckedItems(checked);
        }
    }
}
