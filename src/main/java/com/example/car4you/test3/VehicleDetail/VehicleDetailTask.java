package com.example.car4you.test3.VehicleDetail;

import android.os.AsyncTask;

import com.example.car4you.test3.VehicleDetailFragment;
import com.example.car4you.test3.car4youapi.Car4youApiVehicleDetailXMLParser;
import com.example.car4you.test3.models.Vehicle;

import java.net.URL;

/**
 * Downloads VehicleDetail.aspx, reads it with Car4youApiVehicleDetailXMLParser and hands the
 * vehicle to the fragment on the UI thread; a failed download or parse hands nothing.
 */
public class VehicleDetailTask extends AsyncTask<String, Void, Vehicle> {
    private VehicleDetailFragment vehicleFragment;

    public VehicleDetailTask setVehicleFragment(VehicleDetailFragment vehicleFragment) {
        this.vehicleFragment = vehicleFragment;
        return this;
    }

    protected Vehicle doInBackground(String... urls) {
        try {
            return new Car4youApiVehicleDetailXMLParser().parse(new URL(urls[0]).openStream());
        } catch (Exception e) {
            return null;
        }
    }

    protected void onPostExecute(Vehicle result) {
        if (result != null) {
            vehicleFragment.initializeVehicleData(result);
        }
    }
}
