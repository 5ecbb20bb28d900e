/*
 * InteractionElement maps a JSON integer to these by ordinal, so declaration order matters.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryInteractionView {
    Unknown,

    ScratchSingle,
    ScratchDouble,
    Flip,
    Picker,
    SratchMultiValues,
}
