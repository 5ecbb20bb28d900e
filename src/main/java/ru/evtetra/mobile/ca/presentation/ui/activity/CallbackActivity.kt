/*
 * Runs a callback-request form. Phone and issue edits go to CallbackPresenter as they happen, and
 * the send button passes the current text of both fields. The presenter answers through
 * CallbackView: it enables the button, fills the number, expands or collapses the description, and
 * shows a success or error dialog. Keyboard open and close events also go to the presenter. Dialog
 * buttons come back through OnInteractListener, where the tag picks the action: close the screen,
 * or dismiss the error dialog and resend.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_callback_no_rn.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackView
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.utils.PrefixTextWatcherDecorator
import ru.evtetra.mobile.redesign.utils.afterTextChanged
import ru.evtetra.mobile.redesign.utils.animatedChangeHeight

class CallbackActivity : ThemeSwitcheableActivity(), CallbackView, KeyboardVisibilityEventListener, CommonDialogFragment.OnInteractListener {

    @InjectPresenter
    lateinit var presenter: CallbackPresenter

    @ProvidePresenter
    fun providePresenter(): CallbackPresenter {
        return EvtetraApp.appComponent.getPresenterComponent().callBackPresenter
    }

    companion object {
        /**
         * Duration passed to animatedChangeHeight for both expanding and collapsing the
         * description.
         */
        private val ANIMATION_DURATION = 200
        /**
         * The dialog tags let onClickPositiveCommonDialog tell which dialog a button press came
         * from.
         */
        private val DIALOG_SUCCESSFUL_TAG = "dialog successful tag"
        private val DIALOG_ERROR_TAG = "dialog error tag"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_callback_no_rn)

        initToolbar()
        initPhoneNumberEt()
        initIssueEt()
        initBtnSendRequest()
        // Registers this activity as the keyboard listener, so onVisibilityChanged receives each
        // open and close.
        KeyboardVisibilityEvent.setEventListener(this, this)
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        back.setOnClickListener { finish() }
    }

    private fun initPhoneNumberEt() {
        etPoneNumber.addTextChangedListener(
                PrefixTextWatcherDecorator(object : PhoneNumberFormattingTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        // The platform watcher reformats the text in place, so calling super first
                        // means the presenter receives the formatted number.
                        super.afterTextChanged(s)
                        presenter.onChangePhoneNumber(s.toString())
                    }
                }, "+")
        )
    }

    private fun initIssueEt() {
        etIssue.afterTextChanged { presenter.onChangeIssue(it) }
    }

    private fun initBtnSendRequest() {
        btnSendRequest.setOnClickListener {
            // Both values are read from the fields at click time, so a retry through callOnClick
            // sends whatever the fields hold at that moment.
            presenter.onClickSendRequest(etPoneNumber.text.toString(), etIssue.text.toString())
        }
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        presenter.onChangeKeyboardState(isOpen)
    }

    //region MvpView impl
    override fun showPhoneNumber(phoneNumber: String) {
        // setText fires the text watchers again, so the presenter gets onChangePhoneNumber for the
        // text it has just set.
        etPoneNumber.setText(phoneNumber)
    }

    override fun showDescription(show: Boolean) {
        // Expanding targets WRAP_CONTENT, so the description takes its natural height; collapsing
        // targets 0.
        if (show) rootCallbackDescription.animatedChangeHeight(ANIMATION_DURATION, ViewGroup.LayoutParams.WRAP_CONTENT)
        else rootCallbackDescription.animatedChangeHeight(ANIMATION_DURATION, 0)
    }

    override fun enableButtonSendRequest(enable: Boolean) {
        btnSendRequest.isEnabled = enable
    }

    override fun showSuccessfulRequest() {
        val title = getString(R.string.request_callback_sent)
        val message = getString(R.string.call_time)
        val defaultButton = getString(R.string.ok)

        CommonDialogFragment.newInstants(title, message, defaultButton).show(this.supportFragmentManager, DIALOG_SUCCESSFUL_TAG)
    }

    override fun showErrorRequest() {
        val title = getString(R.string.request_callback_failed)
        val message = getString(R.string.request_callback_failed_reason)
        val defaultButton = getString(R.string.retry)
        val closeButton = getString(R.string.cancel_caps)

        // The error dialog has a cancel button as well as retry, while the success dialog above
        // has only the OK button.
        CommonDialogFragment.newInstants(title, message, defaultButton, closeButton).show(this.supportFragmentManager, DIALOG_ERROR_TAG)
    }
    //endregion

    //region OnInteractListener impl
    override fun onCancelCommonDialog(tag: String?) {

    }

    override fun onClickPositiveCommonDialog(tag: String?) {
        // A tag that matches neither dialog, including null, falls through and does nothing.
        if (tag == DIALOG_SUCCESSFUL_TAG) {
            finish()
        } else if (tag == DIALOG_ERROR_TAG) {
            (supportFragmentManager.findFragmentByTag(DIALOG_ERROR_TAG) as CommonDialogFragment).dismiss()
            // The error dialog is dismissed first, then the send button's listener runs again with
            // the current field text.
            btnSendRequest.callOnClick()
        }
    }

    override fun onClickNegativeCommonDialog(tag: String?) {
        // Any negative press closes the screen, whichever dialog it came from.
        finish()
    }
    //endregion
}
