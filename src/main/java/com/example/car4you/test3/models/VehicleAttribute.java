package com.example.car4you.test3.models;

//Simpler Container für zusätzliche Artributdetails innerhalb eines Vehicles
public class VehicleAttribute {
    /**
     * Immutable pair; note the constructor takes value first, then name.
     */
    public final String value;
    public final String name;

    public VehicleAttribute(String value, String name)
    {
        this.value = value;
        this.name = name;
    }
}
