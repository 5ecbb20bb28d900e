/*
 * Tells Moxy about PinEditFragment's one presenter field. getPresenterFields returns a single
 * LOCAL entry for PinEditPresenter, bind stores the instance Moxy supplies into
 * fragment.presenter, and providePresenter asks the fragment to create one.
 */
package ru.evtetra.mobile.ca.presentation.ui.fragment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter

class `PinEditFragment$$PresentersBinder` : PresenterBinder<PinEditFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<PinEditFragment>> {
        val presenters = ArrayList<PresenterField<PinEditFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<PinEditFragment>("presenter", PresenterType.LOCAL, null,
            PinEditPresenter::class.java) {
        override fun bind(target: PinEditFragment?, presenter: MvpPresenter<*>?) {
            // A null target throws, and a presenter of any other type fails the cast.
            target!!.presenter = presenter as PinEditPresenter
        }

        override fun providePresenter(delegated: PinEditFragment?): MvpPresenter<*> =
                delegated!!.providePresenter()

    }

}
