/*
 * Wires the activity's presenter property into Moxy. getPresenterFields returns one field
 * descriptor. Moxy uses its providePresenter to obtain a new AddPromocodePresenter from the
 * activity, and bind to store that presenter on the activity.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter

// Moxy looks this binder up by the name "<Activity>$$PresentersBinder"
class `AddPromocodeActivity$$PresentersBinder` : PresenterBinder<AddPromocodeActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<AddPromocodeActivity>> {
        val presenters = ArrayList<PresenterField<AddPromocodeActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<AddPromocodeActivity>("presenter",
            PresenterType.LOCAL, null, AddPromocodePresenter::class.java) {

        override fun bind(target: AddPromocodeActivity, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy passes back the presenter built by providePresenter below; any
            // other presenter type would throw ClassCastException.
            target.presenter = presenter as AddPromocodePresenter
        }

        override fun providePresenter(delegated: AddPromocodeActivity): MvpPresenter<*> {
            // Construction is left to the activity's @ProvidePresenter method, so the activity
            // decides how the presenter is obtained and configured.
            return delegated.providePresenter()
        }

    }

}
