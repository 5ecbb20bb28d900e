/*
 * Moxy binder for BonusHistoryActivity. Its single field descriptor asks the activity to build a
 * BonusHistoryPresenter and then assigns that presenter to the activity's presenter property.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter

// Moxy looks this binder up by the name "<Activity>$$PresentersBinder"
class `BonusHistoryActivity$$PresentersBinder` : PresenterBinder<BonusHistoryActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<BonusHistoryActivity>> {
        val presenters = ArrayList<PresenterField<BonusHistoryActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<BonusHistoryActivity>("presenter",
            PresenterType.LOCAL, null, BonusHistoryPresenter::class.java) {

        override fun bind(target: BonusHistoryActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter coming from providePresenter below; a presenter of
            // another class would raise ClassCastException.
            target.presenter = presenter as BonusHistoryPresenter
        }

        override fun providePresenter(delegated: BonusHistoryActivity): MvpPresenter<*> {
            // The activity's @ProvidePresenter method does the creation; here it takes the
            // presenter from the app's presenter component.
            return delegated.providePresenter()
        }

    }

}
