/*
 * Supplies CallbackPresenter's view state by creating a new CallbackView$$State on each
 * getViewState call.
 */
package ru.evtetra.mobile.ca.presentation.presenters.callback

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `CallbackPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CallbackView$$State`()
    }
}
