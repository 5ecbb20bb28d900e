/*
 * Lists screen sides for translate animations, plus CENTER; UNKNOWN is ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryTranslateAnimationScreenSide {
    UNKNOWN,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER

}
