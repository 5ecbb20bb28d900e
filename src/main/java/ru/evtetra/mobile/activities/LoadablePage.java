/*
 * Callbacks marking the start of a load and its ending in error or success.
 */
package ru.evtetra.mobile.activities;

public interface LoadablePage {
    void loadBegin();

    void loadCompletedError();

    void loadCompletedSuccess();
}
