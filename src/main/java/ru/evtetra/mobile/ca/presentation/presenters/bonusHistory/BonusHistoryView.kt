/*
 * Declares what the bonus-history screen can be told to show: the list, two loaders, an empty-list
 * state and an error. Every method uses AddToEndSingleStrategy, so a re-attached view receives
 * only the latest call of each.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusHistory

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import ru.evtetra.mobile.ca.domain.models.BonusHistoryItem

interface BonusHistoryView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showBonuses(bonusHistoryList: List<BonusHistoryItem>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoader(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRefreshLoader(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyList(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(show: Boolean)
}
