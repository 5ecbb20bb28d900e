/*
 * Lists type codes such as dimension, side-to-side, center-axis and pin-to-superview kinds;
 * UNKNOWN sits at ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryType {
    UNKNOWN,
    DIMENSION,
    SIDETOSIDE,
    CENTERAXIS,
    ALLSIDES,
    CONSTRAINTTO,
    CENETRINSUPERVIEW,
    PINTOSUPERVIEW,
    DIMENSIONMULTIPLIER,
    DIMENSIONOFFSET,
    MAXDIMENSION
}
