/*
 * Lists parameter kinds, covering fonts, text, colors, images, visibility and scratch, flip and
 * multiplier data; UNKNOWN comes first with ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryParameter {
    UNKNOWN,
    FONT,
    TEXT,
    TEXTCOLOR,
    TEXTALIGMENT,
    IMAGE,
    COLOR,
    BACKGROUNDCOLOR,
    TITLE,
    STYLE,
    STATES,
    TYPE,
    GAME,
    MODE,
    VALUES,
    FOREGROUNDVIEW,
    ALPHA,
    HIDDEN,
    ANCHORPOINT,
    MULTIPLIERS,
    MULTIPLIERVALUES,
    FLIPVIEWIMAGES,
    SCRATCHDOTS,
    USERBACKGROUNDS,

}
