/*
 * Supplies the view state object that buffers and replays PinEditView commands for
 * PinEditPresenter.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinEdit

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PinEditPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PinEditView$$State`()
    }
}
