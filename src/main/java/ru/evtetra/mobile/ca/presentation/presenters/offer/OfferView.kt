/*
 * Declares the commands OfferPresenter sends to its screen. The three state setters use
 * AddToEndSingleStrategy, so only the latest value of each is kept and replayed to a view that
 * attaches. showError and exit are one-execution commands, dropped once delivered.
 */
package ru.evtetra.mobile.ca.presentation.presenters.offer

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface OfferView: MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun enableBtnConfirm(enable: Boolean)
    
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgressPage(show: Boolean)
    
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgressConfirm(show: Boolean)
    
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError()
    
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun exit()
}
