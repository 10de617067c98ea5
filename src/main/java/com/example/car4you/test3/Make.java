package com.example.car4you.test3;

//Simpler Container für eine Marke aus Makes.aspx
public class Make {
    public final String id;
    public final String name;

    public Make(String id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
