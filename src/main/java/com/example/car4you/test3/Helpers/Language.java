package com.example.car4you.test3.Helpers;

import java.util.Locale;

public class Language {
    /**
     * Always returns "fr", "it" or "de". Every other device language falls back to "de".
     */
    public String current(){
        String lanugage = "de";
        switch (Locale.getDefault().getLanguage()) {
            case "fr":
                lanugage = "fr";
                break;
            case "it":
                lanugage = "it";
                break;
            case "de":
                lanugage = "de";
                break;
            default:
                lanugage = "de";
                break;
        }
        return lanugage;
    }
}
