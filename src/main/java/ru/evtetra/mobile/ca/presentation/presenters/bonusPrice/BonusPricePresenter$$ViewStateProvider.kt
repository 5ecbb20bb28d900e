/*
 * Supplies the view state for the bonus-price presenter: each call to getViewState builds a new
 * BonusPriceView$$State.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusPrice

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `BonusPricePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BonusPriceView$$State`()
    }
}
