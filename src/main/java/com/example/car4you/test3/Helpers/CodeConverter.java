package com.example.car4you.test3.Helpers;

public class CodeConverter {

    /**
     * Decodes only the numeric entities listed below plus &amp;. Any other entity passes through
     * unchanged.
     */
    public String ascii2UTF(String asciiString) {
        String UTFString = asciiString.replace("&#228;", "ä");
        UTFString = UTFString.replace("&#246;", "ö");
        UTFString = UTFString.replace("&#220;", "Ü");
        UTFString = UTFString.replace("&#196;", "Ä");
        UTFString = UTFString.replace("&#214;", "Ö");
        UTFString = UTFString.replace("&#252;", "ü");
        UTFString = UTFString.replace("&#238;", "î");
        UTFString = UTFString.replace("&#232;", "è");
        UTFString = UTFString.replace("&#233;", "é");
        UTFString = UTFString.replace("&#244;", "ô");
        UTFString = UTFString.replace("&#224;", "à");
        UTFString = UTFString.replace("&#180;", "´");
        UTFString = UTFString.replace("&#39;", "'");
        UTFString = UTFString.replace("&#201;", "É");
        UTFString = UTFString.replace("&#160;", " ");
        // &amp; goes last, so "&amp;#228;" ends as the literal "&#228;" instead of being decoded
        // twice into "ä".
        UTFString = UTFString.replace("&amp;", "&");

        return UTFString;
    }
}
