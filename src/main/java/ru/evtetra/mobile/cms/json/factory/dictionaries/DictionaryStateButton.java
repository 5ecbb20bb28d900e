/*
 * Lists the four button states, IDLE first with ordinal zero.
 */
package ru.evtetra.mobile.cms.json.factory.dictionaries;

public enum DictionaryStateButton {
    IDLE,
    DISABLED,
    FOCUSED,
    PRESSED
}
