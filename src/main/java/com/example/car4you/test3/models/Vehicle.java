/*
 * Holds one vehicle as strings, built from a result row and then filled from the detail feed. The
 * constructor sets the eight summary fields. The remaining fields start as "" and are filled
 * through setters. Image URLs and detail attributes are appended to two lists that the getters
 * hand out directly.
 */
package com.example.car4you.test3.models;

import java.util.ArrayList;
import java.util.List;

//Container für ein Fahrzeug aus der Resultatliste oder dem Detail-Feed
public class Vehicle {
    /**
     * These eight fields take whatever the constructor gets, null included. imageUrl has no
     * setter, so it is fixed once the object is built.
     */
    private String name;
    private String id;
    private String modelDesc;
    private String typeDesc;
    private String license;
    private String mileage;
    private String price;
    private String imageUrl;
    /**
     * From here on the fields start as "" rather than null, so a vehicle made only from a result
     * row still returns a string for each of them.
     */
    private String makeDesc = "";
    private String url = "";
    private String PS = "";
    private String gear = "";
    private String fuel = "";
    private String description = "";
    private String dealerName = "";
    private String street = "";
    private String zip = "";
    private String city = "";
    private String dealersNumber = "";
    /**
     * Both lists are final and are never replaced, only appended to by addVehicleUrl and
     * addDetail. Duplicates are kept and order is insertion order.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private final List<VehicleAttribute> attributes = new ArrayList<>();

    public Vehicle(String name, String id, String modelDesc, String typeDesc, String license, String mileage, String price, String imageUrl)
    {
        this.name = name;
        this.id = id;
        this.modelDesc = modelDesc;
        this.typeDesc = typeDesc;
        this.license = license;
        this.mileage = mileage;
        this.price = price;
        this.imageUrl = imageUrl;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getModelDesc() { return modelDesc; }
    public void setModelDesc(String modelDesc) { this.modelDesc = modelDesc; }
    public String getTypeDesc() { return typeDesc; }
    public void setTypeDesc(String typeDesc) { this.typeDesc = typeDesc; }
    public String getLicense() { return license; }
    public void setLicense(String license) { this.license = license; }
    public String getMileage() { return mileage; }
    public void setMileage(String mileage) { this.mileage = mileage; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getImageUrl() { return imageUrl; }
    public String getMakeDesc() { return makeDesc; }
    public void setMakeDesc(String makeDesc) { this.makeDesc = makeDesc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPS() { return PS; }
    public void setPS(String PS) { this.PS = PS; }
    public String getGear() { return gear; }
    public void setGear(String gear) { this.gear = gear; }
    public String getFuel() { return fuel; }
    public void setFuel(String fuel) { this.fuel = fuel; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDealerName() { return dealerName; }
    public void setDealerName(String dealerName) { this.dealerName = dealerName; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDealersNumber() { return dealersNumber; }
    public void setDealersNumber(String dealersNumber) { this.dealersNumber = dealersNumber; }
    /**
     * Returns the field itself rather than a copy, so changes made through the returned list show
     * up in this vehicle.
     */
    public List<String> getImageUrls() { return imageUrls; }
    /**
     * Appends to imageUrls, the list that getImageUrls returns.
     */
    public void addVehicleUrl(String url) { imageUrls.add(url); }
    public List<VehicleAttribute> getAttributes() { return attributes; }
    /**
     * Attributes keep the order they are added in, so the first one the parser adds is at index 0.
     */
    public void addDetail(VehicleAttribute attribute) { attributes.add(attribute); }
}
