package com.example.car4you.test3;

//Simpler Container für ein Modell aus Models.aspx
public class Model {
    public final String id;
    public final String name;

    public Model(String id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
