/*
 * Holds a colour's value and name as an immutable pair of strings.
 */
package com.example.car4you.test3.models;

//Simpler Container für ColorInformationen
public class Color {
    public final String value;
    public final String name;

    public Color(String value, String name)
    {
        this.value = value;
        this.name = name;
    }
}
