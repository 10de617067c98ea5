package com.example.car4you.test3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.car4you.test3.Helpers.DownloadImageTask;
import com.example.car4you.test3.models.Vehicle;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * ListAdapter for the search results
 */
public class SearchResultListAdapter extends ArrayAdapter<Vehicle> {

    // row views by vehicle id, used to set the appropriate state of the like image
    Map<String, View> views = new HashMap<String, View>();

    // saved states of liked and unliked like-buttons
    Map<String, Boolean> likedStates = new HashMap<String, Boolean>();

    private List<Vehicle> itemList;

    private Context context;

    /*
     * Constructor for a new list of vehicles and the context
     */
    public SearchResultListAdapter(List<Vehicle> itemList, Context ctx) {
        // The same list is given to ArrayAdapter and kept in itemList, which getCount, getItem and
        // getView read.
        super(ctx, android.R.layout.simple_list_item_1, itemList);
        this.itemList = itemList;
        this.context = ctx;

        // reference this adapter in the parent activity
        MenuActivity myParent = (MenuActivity) context;
        // The context must be a MenuActivity, or this cast throws ClassCastException.
        myParent.setSearchResultListAdapter(this);
    }

    /*
     * Sets the like state for a given vehicle id (View)
     */
    public void setLikedState(String vid) {
        likedStates.put(vid, true);

        // This only works for a vehicle whose row is shown; otherwise getInstantiatedView returns
        // null.
        ImageView likeBtn = (ImageView) getInstantiatedView(vid).findViewById(R.id.iButtonFav);
        likeBtn.setSelected(true);
        likeBtn.invalidate();
    }

    /*
     * Returns single view for a given vehicle id (View)
     */
    public View getInstantiatedView(String vid) {
        return views.get(vid);
    }

    /*
     * Standard getCount method
     */
    public int getCount() {
        if (itemList != null) {
            return itemList.size();
        }

        return 0;
    }

    /*
     * Standard getItem method
     */
    public Vehicle getItem(int position) {
        if (itemList != null) {
            return itemList.get(position);
        }

        return null;
    }

    /*
     * Standard getItemId method
     */
    public long getItemId(int position) {
        if (itemList != null) {
            // Ids come from Vehicle.hashCode().
            return itemList.get(position).hashCode();
        }
        return 0;
    }

    /*
     * Method to build a single list elements
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Vehicle item = itemList.get(position);

        // new view for row has to be assigned
        if (row == null) {
            // get layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.result_row, null);
        }
        // the row stands in the views array under the vehicle it shows now; a recycled row leaves
        // the id of the vehicle it showed before
        views.values().remove(row);
        views.put(item.getId(), row);

        // Assign name and model to the title view
        TextView itemTitleText = (TextView) row.findViewById(R.id.itemTitle);
        itemTitleText.setText(item.getName() + " " + item.getModelDesc());

        // Assign type to the type view
        TextView itemTypeText = (TextView) row.findViewById(R.id.itemType);
        itemTypeText.setText(item.getTypeDesc());

        // Assign licence and mileage to the licencemileage view
        TextView itemLicenceMileageText = (TextView) row.findViewById(R.id.itemLicencemMeleage);
        // Dots become slashes, so "03.2015" becomes "03/2015".
        String licence = item.getLicense().replace(".", "/");
        // Mileage and price must be plain integer strings, because parseInt throws otherwise.
        // Locale.GERMANY groups thousands with dots, so 123456 becomes "123.456".
        String mileage = NumberFormat.getIntegerInstance(Locale.GERMANY).format(Integer.parseInt(item.getMileage()));

        itemLicenceMileageText.setText(licence + " " + mileage + " km");

        // Assign price to the price view
        TextView itemCarPriceText = (TextView) row.findViewById(R.id.price);
        String carPrice = NumberFormat.getIntegerInstance(Locale.GERMANY).format(Integer.parseInt(item.getPrice()));
        itemCarPriceText.setText("CHF " + carPrice);

        // Assign itemImage to the itemImage view
        ImageView itemAvatar = (ImageView) row.findViewById(R.id.itemImage);
        itemAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // If occurs image is set asynchronously in DownloadImageTask
        if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
            // The image is cleared first so a recycled row does not show the previous vehicle's
            // picture while the download runs.
            itemAvatar.setImageResource(0);
            new DownloadImageTask(itemAvatar).execute(item.getImageUrl());
        } else {
            itemAvatar.setImageResource(0);
        }

        // is the liked state of the current element saved in the likedStates map ... then
        // display selected state
        ImageView favButton = (ImageView) row.findViewById(R.id.iButtonFav);
        Boolean liked = likedStates.get(item.getId());
        // likedStates outlives row recycling, so the liked state is restored every time a row is
        // bound.
        if (liked != null && liked) {
            favButton.setSelected(true);
        } else {
            favButton.setSelected(false);
        }

        // cordova check like state
        MenuActivity myParent = (MenuActivity) context;
        // The like state is requested again on every bind, including rebinds of the same vehicle.
        myParent.cordovaCheckIfVehicleIsLiked(item.getId());

        // Set onClickListener for the like Button
        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // set isSelected to true if it wasn't clicked before but dont set it to deselected if it was clicked before
                if (!v.isSelected()) {
                    v.setSelected(true);

                    MenuActivity myParent = (MenuActivity) context;
                    myParent.cordovaLikeVehicle(item.getId());
                }
            }
        });


        return row;
    }

    /*
    * Getter methods for ItemList
     */
    public List<Vehicle> getItemList() {
        return itemList;
    }

    /*
     * Setter methods for ItemList
     */
    public void setItemList(List<Vehicle> itemList) {
        this.itemList = itemList;
    }

    /*
     * Method to add new items to the itemList
     */
    public void addItemList(List<Vehicle> itemList) {
        // This appends to the shared list, so the caller must call notifyDataSetChanged.
        this.itemList.addAll(itemList);
    }

    /*
     * Method to clear all items from the itemList
     */
    public void clearItemList() {
        this.itemList.clear();
    }
}
