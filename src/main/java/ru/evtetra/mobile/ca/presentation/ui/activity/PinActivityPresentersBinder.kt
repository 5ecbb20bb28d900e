/*
 * Tells Moxy how to fill PinActivity's presenter field. It gives one LOCAL PresenterField with a
 * null tag, for PinPresenter. This field assigns the presenter and gets new ones from the
 * activity's providePresenter.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter

class `PinActivity$$PresentersBinder` : PresenterBinder<PinActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<PinActivity>> {
		val list = ArrayList<PresenterField<PinActivity>>()
		list.add(presenterBinder())
		return list
	}

	inner class presenterBinder : PresenterField<PinActivity>(
		"presenter", PresenterType.LOCAL, null, PinPresenter::class.java) {
		override fun bind(target: PinActivity, presenter: MvpPresenter<*>) {
			// The field is declared with PinPresenter::class.java, which is why this cast to
			// PinPresenter holds.
			target.presenter = presenter as PinPresenter
		}

		override fun providePresenter(delegated: PinActivity): MvpPresenter<*> {
			// Creation is delegated to the activity, which takes the presenter from the app's
			// presenter component.
			return delegated.providePresenter()
		}
	}
}
