/*
 * Lists translate-animation data kinds, with UNKNOWN first at ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryTranslateAnimationDataType {
    UNKNOWN,
    OFFSIDE,
    COORD,
    ELEMENT,
    DELTA,
    SIDE
}
