/*
 * Runs the offer screen. First attach disables the confirm button and hides its progress. The
 * page-loading callbacks toggle the page progress and the button. Confirming calls acceptOffer:
 * progress shows and the button is disabled when the call is subscribed, the screen exits on
 * success, and on failure the button is restored and an error is shown.
 */
package ru.evtetra.mobile.ca.presentation.presenters.offer

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor
import ru.evtetra.mobile.ca.presentation.base.BasePresenter

@InjectViewState
class OfferPresenter @Inject constructor(private val offerInteractor: OfferInteractor)
    : BasePresenter<OfferView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.enableBtnConfirm(false)
        viewState.showProgressConfirm(false)
    }

    fun onClickBack() {
        viewState.exit()
    }

    fun onClickConfirmOffer() {
        // doOnSubscribe runs as soon as subscribe is called, so the button is disabled and
        // progress shows while the request is pending.
        val disposable = offerInteractor.acceptOffer()
                .doOnSubscribe { viewState.run { showProgressConfirm(true); enableBtnConfirm(false) } }
                .subscribe(
                        { viewState.exit() },
                        { viewState.run { showProgressConfirm(false); enableBtnConfirm(true); showError() } }
                )
        bind(disposable)
    }

    fun downloadPage(start: Boolean) {
        // start = true disables confirm and shows page progress, and start = false does the
        // reverse.
        viewState.run { enableBtnConfirm(!start); showProgressPage(start) }
    }

    fun downloadPageError() {
        // Only hides the page progress, so after downloadPage(true) the confirm button stays
        // disabled.
        viewState.showProgressPage(false)
    }
}
