/*
 * Declares the commands CallbackPresenter sends to its screen, each tagged with a Moxy state
 * strategy. The description's visibility uses AddToEndSingleStrategy, so only its latest value is
 * kept and replayed to a view that attaches. All other commands are one-execution commands,
 * dropped once delivered.
 */
package ru.evtetra.mobile.ca.presentation.presenters.callback

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface CallbackView: MvpView {

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showPhoneNumber(phoneNumber: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showDescription(show: Boolean)

    /**
     * As a one-execution command, the button's enabled state is not replayed to a view that
     * attaches after delivery.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun enableButtonSendRequest(enable: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showSuccessfulRequest()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showErrorRequest()
}
