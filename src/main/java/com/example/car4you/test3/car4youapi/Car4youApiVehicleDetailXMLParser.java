/*
 * Reads one vehicle-detail XML response into a Vehicle. parse sets up a pull parser without
 * namespace processing, moves it onto the root tag and hands it to readFeed, closing the stream
 * whether parsing succeeds or throws. readFeed walks collection, item, group and child elements,
 * choosing what to read by the group's id and the child's name attribute. Text that may hold
 * special characters goes through CodeConverter.ascii2UTF. Children of the details group with an
 * unknown name are kept as generic VehicleAttribute entries.
 */
package com.example.car4you.test3.car4youapi;

import android.util.Xml;

import com.example.car4you.test3.Helpers.CodeConverter;
import com.example.car4you.test3.models.Vehicle;
import com.example.car4you.test3.models.VehicleAttribute;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Car4youApiVehicleDetailXMLParser {

    /**
     * With namespace processing off, a null namespace lets require and getAttributeValue match by
     * plain name.
     */
    private static final String ns = null;

    public Vehicle parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Skips any leading whitespace to the first start tag, which readFeed then requires to
            // be collection.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private Vehicle readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A single Vehicle is filled from every item and group, so a later item overwrites the
        // fields an earlier one set.
        Vehicle vehicle = new Vehicle("","","","","","","","");

        parser.require(XmlPullParser.START_TAG, ns, "collection");
        // nextTag passes the whitespace between elements.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            parser.require(XmlPullParser.START_TAG, ns, "item");
            vehicle.setId(parser.getAttributeValue(ns, "id"));
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                parser.require(XmlPullParser.START_TAG, ns, "group");
                // The group id picks the switch branch for each child. Ids other than head,
                // contact, gallery and details match no branch, so their children are passed over.
                String name = parser.getAttributeValue(ns, "id");
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String vehicleDetail="";
                    // A group without an id attribute leaves name null, and switching on a null
                    // String throws NullPointerException.
                    switch (name)
                    {
                        case "head":
                            vehicleDetail = parser.getAttributeValue(ns,"name");
                            switch (vehicleDetail){
                                case "title":
                                    // In the head group only the child named title is used, and
                                    // its label attribute, not value, becomes the vehicle name.
                                    vehicle.setName(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"label")));
                                    break;
                            }
                            break;
                        case "contact":
                            vehicleDetail = parser.getAttributeValue(ns,"name");
                            switch (vehicleDetail) {
                                case "Name":
                                    vehicle.setDealerName(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                                case "ZIP":
                                    vehicle.setZip(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "City":
                                    vehicle.setCity(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                                case "Phone":
                                    vehicle.setDealersNumber(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "Street":
                                    vehicle.setStreet(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                            }
                            break;
                        case "gallery":
                            // Gallery children are not matched by name: every child adds its url
                            // attribute, so the vehicle collects one URL per gallery entry.
                            vehicle.addVehicleUrl(parser.getAttributeValue(ns,"url"));
                            break;
                        case "details":
                            vehicleDetail = parser.getAttributeValue(ns,"name");
                            switch (vehicleDetail){
                                case "MakeDesc":
                                    vehicle.setMakeDesc(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                                case "ModelDesc":
                                    vehicle.setModelDesc(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                                case "TypeDesc":
                                    vehicle.setTypeDesc(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                                case "url":
                                    vehicle.setUrl(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "Price":
                                    vehicle.setPrice(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "Mileage":
                                    vehicle.setMileage(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "Powerps":
                                    vehicle.setPS(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "GearTypeDesc":
                                    vehicle.setGear(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "FuelTypeDesc":
                                    vehicle.setFuel(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "License":
                                    vehicle.setLicense(parser.getAttributeValue(ns,"value"));
                                    break;
                                case "description":
                                    vehicle.setDescription(new CodeConverter().ascii2UTF(parser.getAttributeValue(ns,"value")));
                                    break;
                                default:
                                    // VehicleAttribute takes the value first and the name second,
                                    // matching its constructor order.
                                    vehicle.addDetail(new VehicleAttribute(parser.getAttributeValue(ns,"value"),parser.getAttributeValue(ns,"name")));
                                    break;
                            }
                            break;
                    }
                    // This steps onto the property's END_TAG; the loop's nextTag() then reads the
                    // following property or the group's END_TAG.
                    if (parser.getName().equals("property")){

                        // Either branch advances exactly one tag, so each child is expected to be
                        // an empty element. Text other than whitespace makes nextTag throw.
                        parser.nextTag();
                    }
                    else {
                        parser.nextTag();
                    }

                }
            }
        }
        // Reached once the root collection's end tag ends the outer loop.
        return vehicle;
    }

    /**
     * Consumes the current element with all its descendants by counting depth. For <a><b/></a>
     * starting on <a>, depth goes 1, 2, 1, 0, leaving the parser on </a>.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Depth counting starts at the element's own opening tag, so any other starting event
            // is rejected.
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
