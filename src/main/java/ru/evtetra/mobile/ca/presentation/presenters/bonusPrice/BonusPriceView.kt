/*
 * Declares what the bonus-price screen can be told to do, each method with the queuing strategy
 * its state class applies. The calls that describe state (loader, list, empty, error, tab layout
 * and selected tab) use AddToEndSingleStrategy, so a re-attached view receives the latest value of
 * each. scrollToTop and goToGame use OneExecutionStateStrategy, so each runs once and is not
 * replayed.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusPrice

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery

interface BonusPriceView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoader(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showGames(items: List<BonusGame>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun scrollToTop()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyList(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTabLayout(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goToGame(cmsLottery: CMSLottery)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun selectTab(position: Int)
}
