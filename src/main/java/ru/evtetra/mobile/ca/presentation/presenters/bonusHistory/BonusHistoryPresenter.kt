/*
 * Loads the bonus history through BonusInteractor and moves a BonusHistoryView through its
 * loading, error, empty and list states. Both public entry points turn on their own loader and
 * then share loadBonusHistory. That method clears the old empty and error flags on subscribe and
 * turns off both loaders on any outcome. Each subscription is passed to bind from BasePresenter.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusHistory

import com.arellomobile.mvp.InjectViewState
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor
import ru.evtetra.mobile.ca.presentation.base.BasePresenter

@InjectViewState
class BonusHistoryPresenter @Inject constructor(
        private val bonusInteractor: BonusInteractor) : BasePresenter<BonusHistoryView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The first load shows the main loader rather than the refresh loader.
        repeatUploadingBonusHistory()
    }

    fun refreshBonusHistory() {
        viewState.showRefreshLoader(true)
        loadBonusHistory()
    }

    fun repeatUploadingBonusHistory() {
        viewState.showLoader(true)
        loadBonusHistory()
    }

    private fun loadBonusHistory() {
        val disposable: Disposable = bonusInteractor.getBonusHistory()
                .doOnSubscribe {
                    viewState.showEmptyList(false)
                    viewState.showError(false)
                }
                .subscribe({ result ->
                    viewState.showLoader(false)
                    viewState.showRefreshLoader(false)
                    // A result flagged isStatusError is shown as an error even though the stream
                    // succeeded, and its transactions are not passed to the view.
                    if (result.isStatusError) {
                        viewState.showError(true)
                    } else {
                        // The empty flag is set before the list is shown. For example, zero
                        // transactions give showEmptyList(true) followed by showBonuses with an
                        // empty list.
                        viewState.showEmptyList(result.transactions.isEmpty())
                        viewState.showBonuses(result.transactions)
                    }
                }, {
                    viewState.showLoader(false)
                    viewState.showRefreshLoader(false)
                    viewState.showError(true)
                })
        bind(disposable)
    }
}
