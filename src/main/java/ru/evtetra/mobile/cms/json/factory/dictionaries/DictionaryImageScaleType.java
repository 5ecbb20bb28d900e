/*
 * Lists image scaling modes: ScaleToFill, the two aspect modes, Redraw, and nine anchor positions.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryImageScaleType {
    ScaleToFill,
    ScaleAspectFit,
    ScaleAspectFill,
    Redraw,
    Center,
    Top,
    Bottom,
    Left,
    Right,
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
