/*
 * Declares the commands PinEditPresenter sends to its screen. Label, description and error use
 * AddToEndSingleStrategy, so only the latest call of each is kept and replayed to a view that
 * attaches later. Showing a digit, clearing and exit use OneExecutionStateStrategy and reach a
 * view once.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinEdit

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface PinEditView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLabel(label: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDescription(description: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(errorMessage: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEnteredDigit(digit: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun clearEnteredDigit(isClearEntryField: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun exit()
}
