/*
 * Presenter for entering a promo code. It enables Continue once the code is long enough and sends
 * the code through the interactor. On success it closes the screen; on failure it restores the
 * button and shows one of two errors.
 */
package ru.evtetra.mobile.ca.presentation.presenters.addPromocode

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.domain.entity.ErrorStatusException
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor
import ru.evtetra.mobile.ca.presentation.base.BasePresenter
import ru.evtetra.mobile.redesign.utils.Helpers

@InjectViewState
class AddPromocodePresenter @Inject constructor(private val promocodeInteractor: PromocodeInteractor, private val resources: Provider.Platform.ResourceManager) :
        BasePresenter<AddPromocodeView>() {

    /**
     * Set before the view first attaches. Zero means no subtitle; any other amount is formatted
     * into the pay_info_sub template.
     */
    var sumToPay: Long = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (sumToPay != 0L) {
            viewState.showSubtitle(String.format(resources.getString(R.string.pay_info_sub), Helpers.formatMoney(sumToPay)))
        }
    }

    fun enteredCodeChange(code: String) {
        // Example: "AB" keeps Continue disabled, while "ABC" enables it.
        viewState.enableBtnContinue(code.length >= 3)
    }

    fun onClickContinue(code: String) {
            // Bound to the presenter's disposables, so the request is dropped when the presenter
            // is destroyed. The progress indicator and the disabled button are set at
            // subscription, before the request runs.
            bind(promocodeInteractor.addPromocode(code)
                    .doOnSubscribe {
                        viewState.showProgress(true)
                        viewState.enableBtnContinue(false)
                    }
                    .subscribe({
                        viewState.exit(true)
                    }, {
                        viewState.showProgress(false)
                        viewState.enableBtnContinue(true)
                        // ErrorStatusException gets its own message; every other failure gets the
                        // generic one.
                        if (it is ErrorStatusException) {
                            viewState.showErrorResponse()
                        } else {
                            viewState.showError()
                        }
                    }))
    }


    fun onClickBack() {
        viewState.exit(false)
    }
}
