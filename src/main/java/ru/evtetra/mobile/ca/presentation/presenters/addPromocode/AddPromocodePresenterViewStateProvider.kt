/*
 * Gives Moxy a new AddPromocodeViewState instance whenever it asks for this screen's view state.
 */
package ru.evtetra.mobile.ca.presentation.presenters.addPromocode

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class AddPromocodePresenterViewStateProvider: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AddPromocodeViewState()
}
