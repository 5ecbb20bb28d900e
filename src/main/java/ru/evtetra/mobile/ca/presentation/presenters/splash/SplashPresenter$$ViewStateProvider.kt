/*
 * Supplies a new SplashView$$State as the splash presenter's view state.
 */
package ru.evtetra.mobile.ca.presentation.presenters.splash

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SplashPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SplashView$$State`()
}
