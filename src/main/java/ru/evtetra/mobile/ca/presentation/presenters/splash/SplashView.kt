/*
 * Splash view contract with a single command. Only the latest greeting call is kept for replay.
 */
package ru.evtetra.mobile.ca.presentation.presenters.splash

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface SplashView : MvpView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showGreeting(isVip: Boolean)

}
