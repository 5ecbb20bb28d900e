/*
 * Presenter base that owns one CompositeDisposable and clears every bound subscription when the
 * presenter is destroyed.
 */
package ru.evtetra.mobile.ca.presentation.base

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<View : MvpView> : MvpPresenter<View>(), SubscriptionsHolder {

    override val mDisposable = CompositeDisposable()

    override fun onDestroy() {
        resetCompositeDisposable()
    }
}
