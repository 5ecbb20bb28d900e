/*
 * Lists layout attributes; NOTANATTRIBUTE is declared first and so holds ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryAttribute {
    NOTANATTRIBUTE,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    LEADING,
    TRAILING,
    WIDTH,
    HEIGHT,
    CENTERX,
    CENTERY,
    BASELINE,
    SAMETO,
    MIDDLE,
    ALL
}
