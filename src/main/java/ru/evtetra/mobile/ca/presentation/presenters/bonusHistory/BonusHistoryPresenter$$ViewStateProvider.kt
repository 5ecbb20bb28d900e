/*
 * Supplies the view state for the bonus-history presenter: each call to getViewState builds a new
 * BonusHistoryView$$State.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusHistory

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `BonusHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BonusHistoryView$$State`()
    }
}
