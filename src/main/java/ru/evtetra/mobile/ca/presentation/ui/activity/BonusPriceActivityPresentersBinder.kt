/*
 * Describes the single presenter field of BonusPriceActivity to the MVP library.
 * getPresenterFields returns one descriptor. Its providePresenter delegates to the activity's own
 * providePresenter, so the bonus balance is set, and its bind stores the resulting instance in the
 * activity's presenter property.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter

/**
 * Binder для связки между презентером и [BonusPriceActivity]
 */
class `BonusPriceActivity$$PresentersBinder` : PresenterBinder<BonusPriceActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<BonusPriceActivity>> {
        return mutableListOf(
                presenterBinder()
        )
    }

    inner class presenterBinder : PresenterField<BonusPriceActivity>(
            BonusPriceActivity::presenter.name,
            PresenterType.LOCAL,
            null,
            BonusPricePresenter::class.java
    ) {
        override fun bind(target: BonusPriceActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is passed.
            target.presenter = presenter as BonusPricePresenter
        }

        override fun providePresenter(delegated: BonusPriceActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
