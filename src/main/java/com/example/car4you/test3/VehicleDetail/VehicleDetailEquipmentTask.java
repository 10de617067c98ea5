package com.example.car4you.test3.VehicleDetail;

import android.os.AsyncTask;

import com.example.car4you.test3.VehicleDetailFragment;
import com.example.car4you.test3.car4youapi.Car4youApiVehicleDetailXMLParser;
import com.example.car4you.test3.models.Property;
import com.example.car4you.test3.models.VehicleAttribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads VehicleEquipment.aspx, whose "details" group the detail parser keeps as attributes,
 * and hands them as properties to the fragment on the UI thread; a failed download or parse hands
 * nothing.
 */
public class VehicleDetailEquipmentTask extends AsyncTask<String, Void, List<Property>> {
    private VehicleDetailFragment vehicleFragment;

    public VehicleDetailEquipmentTask setVehicleFragment(VehicleDetailFragment vehicleFragment) {
        this.vehicleFragment = vehicleFragment;
        return this;
    }

    protected List<Property> doInBackground(String... urls) {
        try {
            List<Property> properties = new ArrayList<>();
            for (VehicleAttribute attribute : new Car4youApiVehicleDetailXMLParser().parse(new URL(urls[0]).openStream()).getAttributes()) {
                properties.add(new Property(attribute.value, attribute.name));
            }
            return properties;
        } catch (Exception e) {
            return null;
        }
    }

    protected void onPostExecute(List<Property> result) {
        if (result != null) {
            vehicleFragment.initializeVehicleProperties(result);
        }
    }
}
