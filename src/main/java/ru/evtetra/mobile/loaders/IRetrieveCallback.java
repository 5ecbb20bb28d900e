/*
 * Callback that receives a result produced in the background; WordsLoader delivers its map through
 * it.
 */
package ru.evtetra.mobile.loaders;

public interface IRetrieveCallback<T> {
    public void onRetrieve(T object);
}
