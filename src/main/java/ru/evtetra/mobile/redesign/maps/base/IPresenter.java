/*
 * Presenter contract: attach a view of type V, later detach it.
 */
package ru.evtetra.mobile.redesign.maps.base;

public interface IPresenter<V> {

    void attachView(V view);


    void detachView();
}
