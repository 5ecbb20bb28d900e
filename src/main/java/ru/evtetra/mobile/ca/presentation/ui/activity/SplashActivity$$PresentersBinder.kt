/*
 * Supplies the MVP library with the activity's one presenter field. getPresenterFields returns a
 * single entry for the field "presenter". That entry asks the activity to create a
 * SplashPresenter, then casts the result and stores it in the activity's presenter property.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter

class `SplashActivity$$PresentersBinder` : PresenterBinder<SplashActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<SplashActivity>> {
        return ArrayList<PresenterField<SplashActivity>>().apply {
            add(`presenterBinder`())
        }
    }

    inner class `presenterBinder` : PresenterField<SplashActivity>(
        "presenter",
        PresenterType.LOCAL,
        null,
        SplashPresenter::class.java

    ) {
        override fun bind(target: SplashActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the presenter given here comes from providePresenter below,
            // which returns a SplashPresenter.
            target.presenter = presenter as SplashPresenter
        }

        override fun providePresenter(delegated: SplashActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

}
