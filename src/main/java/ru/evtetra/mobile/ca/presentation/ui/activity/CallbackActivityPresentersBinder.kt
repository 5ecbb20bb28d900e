/*
 * Describes the single presenter field of CallbackActivity to the MVP library. getPresenterFields
 * returns one descriptor whose providePresenter delegates to the activity's providePresenter and
 * whose bind stores the instance in the activity's presenter property.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter

class `CallbackActivity$$PresentersBinder` : PresenterBinder<CallbackActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<CallbackActivity>> {
        return mutableListOf(
                presenterBinder()
        )
    }

    /**
     * Passes the property's name, PresenterType.LOCAL, null and the presenter class to the base
     * descriptor.
     */
    inner class presenterBinder : PresenterField<CallbackActivity>(
            CallbackActivity::presenter.name,
            PresenterType.LOCAL,
            null,
            CallbackPresenter::class.java
    ) {
        override fun bind(target: CallbackActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CallbackPresenter
        }

        override fun providePresenter(delegated: CallbackActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
