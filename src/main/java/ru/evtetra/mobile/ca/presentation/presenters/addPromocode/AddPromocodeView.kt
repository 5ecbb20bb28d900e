/*
 * Commands that the promo code presenter sends to its screen. The AddToEndSingle commands (button,
 * progress and subtitle) keep only their latest value and are replayed when the view is recreated.
 * Exit and the two error messages are one-shot and are not repeated.
 */
package ru.evtetra.mobile.ca.presentation.presenters.addPromocode

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface AddPromocodeView : MvpView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun enableBtnContinue(enable: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun exit(isSuccess: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showErrorResponse()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showSubtitle(subtitle: String)
}
