/*
 * Collects subscriptions in one CompositeDisposable; clear disposes them all but leaves the
 * container able to take new ones.
 */
package ru.evtetra.mobile.ca.presentation.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface SubscriptionsHolder {

    val mDisposable: CompositeDisposable

    fun bind(disposable: Disposable): Boolean = mDisposable.add(disposable)

    fun resetCompositeDisposable() {
        mDisposable.clear()
    }
}
