/*
 * Turns a vehicle search XML feed into a SearchResult: parse sets up a pull parser without
 * namespace processing, and readFeed walks the children of the root collection element. Each item
 * becomes an Entry built by readEntry, which takes values from the value attributes of named
 * property elements through readProperty and readText. A pages element supplies the paging
 * numbers, and other elements are consumed whole by skip. Every reader leaves the parser on the
 * end tag of what it read, which the enclosing loops rely on to stop at the right end tag.
 */
package com.example.car4you.test3;

import android.util.Xml;

import com.example.car4you.test3.Helpers.CodeConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Car4youApiVehicleResultXMLParser {
    // We don't use namespaces
    private static final String ns = null;



    public SearchResult parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the stream; nextTag then moves to the
            // root start tag, which readFeed requires to be collection.
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            // The stream is closed even when parsing throws.
            in.close();
        }
    }


    private SearchResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List entries = new ArrayList();
        int count = 0;
        int current = 0;
        int total = 0;


        parser.require(XmlPullParser.START_TAG, ns, "collection");
        // Because each child is fully consumed, the first END_TAG seen at this level is the end of
        // collection.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            // Starts by looking for the entry tag
            switch (name) {
                case "item": {
                    // The id is read while the parser still sits on the item start tag, since
                    // readEntry moves past it; the Entry built with "0" then gets this value, or
                    // null if the attribute is absent.
                    String id= parser.getAttributeValue(ns, "id");
                    Entry currentEntry = readEntry(parser);
                    currentEntry.setId(id);
                    entries.add(currentEntry);
                    break;
                }
                case "pages": {
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // attribute; with no pages element all three numbers stay 0.
                    count = Integer.parseInt(parser.getAttributeValue(ns, "count"));
                    current= Integer.parseInt(parser.getAttributeValue(ns, "current"));
                    // With no break, control falls through into default, whose skip consumes the
                    // pages element so the loop resumes after it.
                    total= Integer.parseInt(parser.getAttributeValue(ns, "total"));
                }default:
                    skip(parser);
                    break;
        }
        }
        return new SearchResult(entries, count, current, total);
    }

    // Parses the contents of an entry. If it encounters a title, typeDesc, ...,  or image_url, hands them off
    // to their respective "read" methods for processing. Otherwise, skips the tag.
    private Entry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "item");
        String title = null;
        // Always "0" at this point; readFeed replaces it with the item's id attribute.
        String id="0";
        String model = null;
        String typeDesc = null;
        String licence = null;
        String mileage = null;
        String price = null;
        String imageUrl = null;
        // Only the item's own end tag ends the entry; the end tags of summary and link are passed.
        while (parser.next() != XmlPullParser.END_TAG || !parser.getName().equals("item")) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // A property with no name attribute makes the switch below throw NullPointerException.
            if (name.equals("property")) {
                // Every property, known or not, goes through readProperty so the parser ends on its
                // end tag.
                switch (parser.getAttributeValue(ns, "name")) {
                    case "MakeDesc":
                        title = readProperty(parser);
                        break;
                    case "ModelDesc":
                        model = readProperty(parser);
                        break;
                    case "TypeDesc":
                        typeDesc = readProperty(parser);
                        break;
                    case "Year":
                        // The Year property is stored in the licence field.
                        licence = readProperty(parser);
                        break;
                    case "Mileage":
                        mileage = readProperty(parser);
                        break;
                    case "Price":
                        price = readProperty(parser);
                        break;
                    case "image_url":
                        imageUrl = readProperty(parser);
                        break;
                    default: readProperty(parser);
                        break;
                }
            } else if (name.equals("summary") || name.equals("link")) {
                // summary and link tags are not skipped; their children are read at this level
            } else {
                // Unknown elements are consumed whole, so any properties nested inside them are
                // never read.
                skip(parser);
            }
        }
        // Properties absent from the item stay null in the Entry.
        return new Entry(title, id, model, typeDesc, licence, mileage, price, imageUrl);
    }

    // Processes property tags in the feed.
    private String readProperty(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "property");
        String value = readText(parser);
        // This check throws XmlPullParserException when a property holds child elements, because
        // readText advances past at most one text event.
        parser.require(XmlPullParser.END_TAG, ns, "property");
        return value;
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The value comes from the value attribute, converted by CodeConverter.ascii2UTF; a
        // missing attribute passes null to it.
        String result = new CodeConverter().ascii2UTF(parser.getAttributeValue(ns, "value"));
        // Text between the tags is passed over; the value stays the attribute's.
        if (parser.next() == XmlPullParser.TEXT) {
            // After text, nextTag moves on to the property end tag; for an empty element, next has
            // already landed on it.
            parser.nextTag();
        }
        return result;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts the open elements from the current one: for <a><b/></a> it goes 1, 2, 1, 0,
        // stopping on the end tag of a.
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


    /**
     * Built only by the parser through the private constructor; entries is the parser's own list,
     * with the items in document order.
     */
    public static class SearchResult {
        public List<Entry> entries = new ArrayList();
        public int count;
        public int current;
        public int total;

        private SearchResult(List<Entry> entries, int count, int current, int total) {
            this.entries = entries;
            this.count=count;
            this.current =current;
            this.total =total;
        }

        public List<Entry> getEntries() {
            return this.entries;
        }
        public int getCount() {
            return this.count;
        }
        public int getCurrent() {
            return this.current;
        }
        public int getTotal() {
            return this.total;
        }
    }

    /**
     * Every field but id is final; id is filled in by readFeed after construction.
     */
    public static class Entry {
        public final String title;
        public String id;
        public final String model;
        public final String typeDesc;
        public final String licence;
        public final String mileage;
        public final String price;
        public final String imageUrl;

        private Entry(String title, String id, String model,String typeDesc, String licence,String mileage, String price, String imageUrl) {
            this.title = title;
            this.id=id;
            this.model=model;
            this.typeDesc=typeDesc;
            this.licence=licence;
            this.mileage=mileage;
            this.price=price;
            this.imageUrl = imageUrl;
        }

        public void setId(String id){
            this.id=id;
        }
    }
}
