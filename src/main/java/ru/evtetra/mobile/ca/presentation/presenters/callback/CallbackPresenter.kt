/*
 * Runs the callback-request screen. On first attach it shows the stored user's mobile number with
 * a "+" prefix. After that it tracks whether the phone and issue fields are valid and enables the
 * send button only when both are. Sending builds one text request from the cleaned number and the
 * issue, then reports success or error to the view through viewState.
 */
package ru.evtetra.mobile.ca.presentation.presenters.callback

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor
import ru.evtetra.mobile.ca.presentation.base.BasePresenter
import ru.evtetra.mobile.redesign.utils.PhoneNumberUtils

@InjectViewState
class CallbackPresenter @Inject constructor(private val userInfoInteractor: UserInfoInteractor,
                                            private val callbackInteractor: CallbackInteractor)
    : BasePresenter<CallbackView>() {

    /**
     * Both flags start false, so the send button stays disabled until each change handler has
     * reported a valid value at least once.
     */
    private var isPhoneNumberSuccess = false
    private var isIssueSuccess = false
    
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A missing mobile number becomes an empty string before the "+" prefix is inserted.
        val phoneNumber = userInfoInteractor.localUserInfo.mobile ?: ""

        viewState.showPhoneNumber(PhoneNumberUtils.insertPrefix(phoneNumber, "+"))
    }

    fun onChangeKeyboardState(isOpen: Boolean) {
        // An open keyboard hides the description and a closed one shows it again.
        if (isOpen) viewState.showDescription(false)
        else viewState.showDescription(true)
    }

    fun onChangePhoneNumber(phoneNumber: String) {
        isPhoneNumberSuccess = PhoneNumberUtils.isValidPhoneNumber(phoneNumber)
        verificationRequest()
    }

    fun onChangeIssue(issue: String) {
        isIssueSuccess = issue.isNotEmpty()
        verificationRequest()
    }

    fun onClickSendRequest(phoneNumber: String, issue: String) {
        val userNumber = PhoneNumberUtils.removeSeparatorsAndPrefix(phoneNumber, "+")
        // The request text is the label "тел: ", the cleaned number, a space and a line break, and
        // then the issue exactly as typed.
        val request = "тел: ${userNumber} \n${issue}"
        
        val disposable = callbackInteractor.requestCallback(request).subscribe(
                { viewState.showSuccessfulRequest() },
                { viewState.showErrorRequest() }
        )
        // The subscription is passed to bind so the base presenter holds it.
        bind(disposable)
    
    }

    /**
     * Recomputes the button state from both flags after either one changes. For example, a valid
     * phone with an empty issue gives true && false, which disables the button.
     */
    private fun verificationRequest() {
        if (isPhoneNumberSuccess && isIssueSuccess) viewState.enableButtonSendRequest(true)
        else viewState.enableButtonSendRequest(false)
    }
}
