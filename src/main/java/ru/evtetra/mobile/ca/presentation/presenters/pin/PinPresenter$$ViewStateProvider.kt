/*
 * Supplies the view-state object Moxy uses for PinPresenter, returning a fresh PinView$$State on
 * each request.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pin

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PinPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PinView$$State`()
    }
}
