/*
 * Supplies a new PinSetupView$$State as the view state for the pin setup presenter.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinSetup

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PinSetupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PinSetupView$$State`()
}
