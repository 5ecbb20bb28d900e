/*
 * Declares one accessor, getPrice, returning a price as an int.
 */
package ru.evtetra.mobile.objects;

public interface Valuable {
    int getPrice();
}
