/*
 * Supplies OfferPresenter's view state by creating a new OfferView$$State on each getViewState
 * call.
 */
package ru.evtetra.mobile.ca.presentation.presenters.offer

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `OfferPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OfferView$$State`()
    }
}
