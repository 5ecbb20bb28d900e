/*
 * Records showGreeting calls the same way the pin setup state records its commands. The command is
 * queued before any view is checked, so a greeting requested with no view attached is replayed
 * when one attaches. AddToEndSingleStrategy keeps only the latest greeting.
 */
package ru.evtetra.mobile.ca.presentation.presenters.splash

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `SplashView$$State` : MvpViewState<SplashView>(), SplashView {
    override fun showGreeting(isVip: Boolean) {
        val showGreetingCommand = ShowGreetingCommand(isVip)
        mViewCommands.beforeApply(showGreetingCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showGreeting(isVip)
        }

        mViewCommands.afterApply(showGreetingCommand)
    }

    inner class ShowGreetingCommand constructor(val isVip: Boolean) : ViewCommand<SplashView>("showGreeting", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SplashView) {
            mvpView.showGreeting(isVip)
        }
    }
}
