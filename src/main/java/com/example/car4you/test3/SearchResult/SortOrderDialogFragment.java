/*
 * Shows a single-choice dialog of ten sort orders and applies the chosen one to a SearchFragment.
 * setParent registers that fragment as the target, and onCreateDialog reads it back.
 * onCreateDialog then fills the list with the sort labels if it is empty and binds a click
 * listener. A click maps the row position to a pair of sort codes, passes them to setSort, then
 * calls back and initOpenSearchResult on the fragment before dismissing the dialog.
 */
package com.example.car4you.test3.SearchResult;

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

import com.example.car4you.test3.R;
import com.example.car4you.test3.SearchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dieses Fragment ist Dialog Box, welches eine SingleSelectList für die Sortierung darstellt
 * Man darf nur eine Auswahl aus mehreren Elementen treffen
 */

public class SortOrderDialogFragment extends DialogFragment
{
    /**
     * Rows shown in the dialog; onCreateDialog fills it only when empty, so entries already
     * present are shown instead of the default labels while clicks still map by position.
     */
    ArrayList<String> list = new ArrayList<String>();
    ListView singlepickList;
    public int id;
    private SearchFragment mySearchFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // the fragment manager keeps the target, also when it recreates this dialog
        mySearchFragment = (SearchFragment) getTargetFragment();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View myView = inflater.inflate(R.layout.fragment_reorderdialog, null);

        singlepickList = (ListView)myView.findViewById(R.id.listModel);

        // Dividing Line between ListView items
        ColorDrawable sage = new ColorDrawable( getResources().getColor(R.color.colorBorder));
        singlepickList.setDivider(sage);
        singlepickList.setDividerHeight(1);

        TextView modelTitle = (TextView)myView.findViewById(R.id.modelTitle);
        modelTitle.setText(getString(R.string.reorder));

        // Label order must match the position switch below: each pair of rows shares the first
        // setSort argument, with "1" on the even row and "2" on the odd row.
        final String[] values = new String[]
        {

                getString(R.string.SORT_1_8),
                getString(R.string.SORT_2_8),
                getString(R.string.SORT_1_1),
                getString(R.string.SORT_2_1),
                getString(R.string.SORT_1_2),
                getString(R.string.SORT_2_2),
                getString(R.string.SORT_1_3),
                getString(R.string.SORT_2_3),
                getString(R.string.SORT_1_4),
                getString(R.string.SORT_2_4)
        };

        // Standardeinträge nur setzen, wenn die Liste noch leer ist
        if(list.size() <= 0)
            for (int i = 0; i < values.length; ++i)
            {
                list.add(values[i]);
            }

        singlepickList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // setParent must have run before the dialog was first shown, or this throws.
                // Positions past 9 skip setSort but still call back, initOpenSearchResult and
                // dismiss.
                switch (position)
                {
                    // Label SORT_a_b maps to setSort(b, a); for example, position 5 (SORT_2_2)
                    // gives setSort("2", "2"), and position 6 (SORT_1_3) gives setSort("3", "1").
                    case 0:
                        mySearchFragment.setSort("8", "1");
                        break;
                    case 1:
                        mySearchFragment.setSort("8", "2");
                        break;
                    case 2:
                        mySearchFragment.setSort("1", "1");
                        break;
                    case 3:
                        mySearchFragment.setSort("1", "2");
                        break;
                    case 4:
                        mySearchFragment.setSort("2", "1");
                        break;
                    case 5:
                        mySearchFragment.setSort("2", "2");
                        break;
                    case 6:
                        mySearchFragment.setSort("3", "1");
                        break;
                    case 7:
                        mySearchFragment.setSort("3", "2");
                        break;
                    case 8:
                        mySearchFragment.setSort("4", "1");
                        break;
                    case 9:
                        mySearchFragment.setSort("4", "2");
                        break;
                }

                // back and initOpenSearchResult run after setSort, so they see the updated sort
                // values; dismiss comes last.
                mySearchFragment.back();
                mySearchFragment.initOpenSearchResult();
                dismiss();
            }
        });

        // Initialize the adapter
        StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), R.layout.dialog_list_item, list);
        singlepickList.setAdapter(adapter);

        builder.setView(myView);

        return builder.create();
    }

    // setParent setzt hier searchFragment
    public void setParent(SearchFragment newSearchFragment)
    {
        mySearchFragment = newSearchFragment;
        // Also stored as the target, since onCreateDialog overwrites the field with
        // getTargetFragment; without this call the field would become null there.
        setTargetFragment(newSearchFragment, 0);
    }

    /**
     * Plain text adapter whose ids come from each label's position; the three-argument
     * ArrayAdapter constructor uses the given layout's root as the row TextView.
     */
    private class StableArrayAdapter extends ArrayAdapter<String>
    {
        // IdMap ordnet jedem Eintrag (String) seine Position (int) in der Liste zu
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects)
        {
            super(context, textViewResourceId, objects);
            // Duplicate labels keep the last index, so they share one id.
            for (int i = 0; i < objects.size(); ++i)
            {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position)
        {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
