/*
 * Lists view kinds an element can be; Element.parseJSON picks one either by integer ordinal or,
 * for string input, through getByName.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryView {
    UNKNOWN,
    LABEL,
    WHITEBUTTON,
    IMAGEVIEW,
    SCRATCHFIELD,
    SINGLESCRATCHFIELD,
    ACTIVITYINDICATOR,
    VIEW,
    BARCODEVIEW,
    PICKER,
    FLIPVIEW,
    SCRATCHMULTIVALUESFIELD,
    MULTIPLIERVIEW;

    /**
     * Maps a case-sensitive view name to a constant, with imageView and customImageView both
     * giving IMAGEVIEW; name must be non-null, and any other string returns null, which
     * Element.parseJSON treats as UNKNOWN. Constants with no name here, such as PICKER or
     * FLIPVIEW, are reachable only by ordinal.
     */
    public static DictionaryView getByName(String name) {
        if (name.equals("label")) {
            return DictionaryView.LABEL;
        } else if (name.equals("imageView") || name.equals("customImageView")) {
            return DictionaryView.IMAGEVIEW;
        } else if (name.equals("whiteButton")) {
            return DictionaryView.WHITEBUTTON;
        } else if (name.equals("barcodeView")) {
            return DictionaryView.BARCODEVIEW;
        } else if (name.equals("multiplierView")) {
            return DictionaryView.MULTIPLIERVIEW;
        } else if (name.equals("view")) {
            return DictionaryView.VIEW;
        } else if (name.equals("singleScratchView")) {
            return DictionaryView.SINGLESCRATCHFIELD;
        }
        return null;
    }
}
