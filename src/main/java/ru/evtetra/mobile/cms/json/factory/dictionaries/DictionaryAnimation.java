/*
 * Lists the animation kinds, with UNKNOWN first so it has ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryAnimation {
    UNKNOWN,
    FADE,
    ROTATE,
    MOVE,
    RESIZE,
    KEYFRAME,
    FLIP,
    ANDROID_TRANSLATE
}
