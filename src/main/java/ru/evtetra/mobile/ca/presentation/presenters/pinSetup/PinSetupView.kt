/*
 * Contract for the pin settings screen. Under AddToEndSingleStrategy, each method keeps only its
 * latest call for replay.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinSetup

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface PinSetupView : MvpView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun enableBtnChangePin(enable: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setTextBtnEnablePin(text: String)
}
