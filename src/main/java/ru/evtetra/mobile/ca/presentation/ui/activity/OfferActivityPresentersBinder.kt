/*
 * Tells Moxy how to fill OfferActivity's presenter field. It gives one PresenterField, of LOCAL
 * type with a null tag, for OfferPresenter. This field writes the presenter into the activity and
 * gets new instances from the activity's own providePresenter.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter

class `OfferActivity$$PresentersBinder` : PresenterBinder<OfferActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<OfferActivity>> {
        val list = ArrayList<PresenterField<OfferActivity>>()
        list.add(presenterBinder())
        return list
    }

    inner class presenterBinder : PresenterField<OfferActivity>(
            "presenter", PresenterType.LOCAL, null, OfferPresenter::class.java) {
        override fun bind(target: OfferActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with OfferPresenter::class.java, so
            // Moxy hands back a presenter of that class.
            target.presenter = presenter as OfferPresenter
        }

        override fun providePresenter(delegated: OfferActivity): MvpPresenter<*> {
            // The presenter is not created here. It is delegated to the activity, which takes it
            // from the app's presenter component.
            return delegated.providePresenter()
        }
    }
}
