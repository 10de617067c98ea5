/*
 * Shows an array of title strings as result_row rows, each with its title and one of two images
 * that alternate by position.
 */
package com.example.car4you.test3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {

    CustomAdapter(Context context, String[] itemTitle) {
        super(context, R.layout.result_row, itemTitle);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater myInflator = LayoutInflater.from(getContext());
        // A new row is inflated on each call, and convertView is not used.
        View customView = myInflator.inflate(R.layout.result_row, parent, false);



        String singleItem = getItem(position);
        TextView resultTitle = (TextView) customView.findViewById(R.id.itemTitle);
        ImageView resultImage = (ImageView) customView.findViewById(R.id.itemImage);


        resultTitle.setText(singleItem);
        // Even positions get img2 and odd ones img1, so rows 0, 1, 2 show img2, img1, img2.
        if (position % 2 == 0) resultImage.setImageResource(R.drawable.img2);
        else resultImage.setImageResource(R.drawable.img1);

        return customView;
    }
}
