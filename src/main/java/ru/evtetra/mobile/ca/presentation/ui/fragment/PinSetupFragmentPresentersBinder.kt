/*
 * Tells the MVP library how to fill PinSetupFragment's presenter field. getPresenterFields returns
 * one LOCAL entry for the field named "presenter"; its providePresenter delegates to the
 * fragment's own factory, and bind stores the result.
 */
package ru.evtetra.mobile.ca.presentation.ui.fragment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter

class `PinSetupFragment$$PresentersBinder` : PresenterBinder<PinSetupFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<PinSetupFragment>> {
        val presenters = mutableListOf<PresenterField<PinSetupFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<PinSetupFragment>("presenter", PresenterType.LOCAL, null, PinSetupPresenter::class.java) {
        override fun bind(target: PinSetupFragment?, presenter: MvpPresenter<*>?) {
            // The cast holds because this entry's providePresenter returns a PinSetupPresenter; a
            // null target throws.
            target!!.presenter = presenter as PinSetupPresenter
        }

        override fun providePresenter(delegated: PinSetupFragment?): MvpPresenter<*> {
            return delegated!!.providePresenter()
        }
    }
}
