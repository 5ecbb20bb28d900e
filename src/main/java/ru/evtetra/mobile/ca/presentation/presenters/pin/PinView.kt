/*
 * Declares the commands PinPresenter sends to the PIN screen; every method uses
 * AddToEndSingleStrategy, so a view attaching later receives only the latest call of each method.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pin

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface PinView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPinError(errorAttempts: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hidePinError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun clearPinEnter()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFingerprintVisible(visible: Boolean)

}
