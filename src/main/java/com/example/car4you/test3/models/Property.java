/*
 * Holds a property's value and name as an immutable pair of strings.
 */
package com.example.car4you.test3.models;

//Simpler Container für Property Felder
public class Property {
    public final String value;
    public final String name;

    public Property(String value, String name)
    {
        this.value = value;
        this.name = name;
    }
}
