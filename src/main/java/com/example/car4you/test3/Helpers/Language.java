/*
 * Maps the device's default locale language to one of three codes: "fr" and "it" pass through,
 * while "de" and every other language give "de".
 */
package com.example.car4you.test3.Helpers;

import java.util.Locale;

public class Language {
    public String current(){
        String language = "de";
        switch (Locale.getDefault().getLanguage()) {
            case "fr":
                language = "fr";
                break;
            case "it":
                language = "it";
                break;
            case "de":
                language = "de";
                break;
            default:
                language = "de";
                break;
        }
        return language;
    }
}
