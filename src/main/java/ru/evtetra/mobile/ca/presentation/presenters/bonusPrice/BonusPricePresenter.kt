/*
 * Loads bonus games priced against userBonuses, keeps them in bonusGames, and lets the view switch
 * between all games and only the available ones. loadData runs on the first attach and can be
 * called again. It resets the loader, error, empty and tab flags on subscribe, then sets them from
 * the result. onChangeAvailable filters the kept list and selects the matching tab. onClickItem
 * opens a game only when that game is available.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusPrice

import com.arellomobile.mvp.InjectViewState
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor
import ru.evtetra.mobile.ca.domain.models.AvailableBonusGame
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter
import ru.evtetra.mobile.ca.presentation.base.BasePresenter

@InjectViewState
class BonusPricePresenter @Inject constructor(
        private val bonusInteractor: BonusInteractor,
        private val router: EvtetraRouter) : BasePresenter<BonusPriceView>() {

    /**
     * Passed to getGameCost on each load, so it must be set before loadData runs to affect that
     * request, including the first load from onFirstViewAttach.
     */
    var userBonuses = 0L

    private var bonusGames = mutableListOf<BonusGame>()

    /**
     * Current filter. It starts at NOT_AVAILABLE, under which onChangeAvailable shows the
     * unfiltered list.
     */
    private var available: AvailableBonusGame = AvailableBonusGame.NOT_AVAILABLE

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadData()
    }

    fun loadData() {
        val disposable: Disposable = bonusInteractor.getGameCost(userBonuses)
                .doOnSubscribe {
                    viewState.showLoader(true)
                    viewState.showError(false)
                    viewState.showEmptyList(false)
                    viewState.showTabLayout(false)
                }
                .subscribe(
                        {
                            // Results are added to the kept list, which onChangeAvailable filters
                            // later.
                            bonusGames.addAll(it)
                            viewState.showLoader(false)
                            viewState.showTabLayout(bonusGames.isNotEmpty())
                            viewState.showEmptyList(bonusGames.isEmpty())
                            viewState.showGames(bonusGames)
                            // scrollToTop is one-execution, so it is not replayed on later
                            // attaches.
                            viewState.scrollToTop()
                        },
                        {
                            viewState.showLoader(false)
                            viewState.showError(true)
                        }
                )
        bind(disposable)
    }

    fun onChangeAvailable(state: Int) {
        // A call with the state already selected does nothing, so the list is not redrawn and the
        // tab is not selected again.
        if (available.state != state) {
            // Any state other than AVAILABLE.state maps to NOT_AVAILABLE.
            available = if (state == AvailableBonusGame.AVAILABLE.state) AvailableBonusGame.AVAILABLE
            else AvailableBonusGame.NOT_AVAILABLE

            // Only the AVAILABLE filter narrows the list. Switching back passes the whole kept
            // list.
            viewState.showGames(if (available == AvailableBonusGame.AVAILABLE) bonusGames.filter { it.available } else bonusGames)

            viewState.selectTab(available.state)
        }
    }

    fun onClickItem(item: BonusGame) {
        // Unavailable items are ignored, so no navigation command is sent for them.
        if (item.available) {
            viewState.goToGame(item.cmsLottery)
        }
    }
}
