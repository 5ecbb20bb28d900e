/*
 * Hosts the PIN entry screen as a passive view for PinEditPresenter. Text typed into etPinEnter
 * goes to the presenter, which answers through the PinEditView methods to draw digits in
 * pinEnterView, show labels and errors, clear input or exit. The isChange flag from the arguments
 * is copied onto the presenter when it is created. Back and exit both go through the host
 * activity, which onAttach requires to implement PinSetupFragment.OnClickListener.
 */
package ru.evtetra.mobile.ca.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.fragment_pin_edit.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditView
import ru.evtetra.mobile.ca.presentation.ui.base.BaseFragment
import ru.evtetra.mobile.redesign.utils.afterTextChanged

class PinEditFragment : BaseFragment(), PinEditView {

    companion object {
        private const val IS_CHANGE = "is_change"

        fun newInstance(isChange: Boolean): PinEditFragment = PinEditFragment()
                .apply {
                    arguments = Bundle().apply { putBoolean(IS_CHANGE, isChange) }
                }
    }

    override val layout = R.layout.fragment_pin_edit

    /**
     * A missing arguments bundle or a missing key both yield false.
     */
    private val isChange get() = arguments?.getBoolean(IS_CHANGE) ?: false

    @InjectPresenter
    lateinit var presenter: PinEditPresenter

    /**
     * Called through the presenter binder when a new presenter is needed; isChange is set on that
     * instance right after it is obtained from the app component.
     */
    @ProvidePresenter
    fun providePresenter(): PinEditPresenter = EvtetraApp.appComponent.getPresenterComponent().pinEditPresenter
            .also { it.isChange = isChange }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEnterPinView()
        initCancelBtn()
    }

    private fun initEnterPinView() {
        pinEnterView.setOnClickListener { showKeyboardForEtPinEnter() }

        etPinEnter.afterTextChanged { presenter.onChangePin(it) }
    }

    private fun initCancelBtn() {
        cancel.setOnClickListener { clickListener?.onClickBack() }
    }

    /**
     * Posting runs the focus and key steps later on the view's message queue, after the current
     * work, rather than immediately.
     */
    private fun showKeyboardForEtPinEnter() {
        etPinEnter.post {
            etPinEnter.requestFocus()
            // A simulated center-key release makes the focused field bring up the soft keyboard
            etPinEnter.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        }
    }

    interface OnClickListener {
        fun onClickBack()
    }

    /**
     * Typed as PinSetupFragment.OnClickListener, so the host must implement that interface for
     * this fragment to attach.
     */
    private var clickListener: PinSetupFragment.OnClickListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context !is PinSetupFragment.OnClickListener) throw NotImplementedError("you must be implement OnClickListener")
        clickListener = context
    }

    override fun onDetach() {
        clickListener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        showKeyboardForEtPinEnter()
    }

    override fun showLabel(label: String) {
        title.text = label
    }

    override fun showDescription(description: String) {
        tvDescription.text = description
    }

    override fun showError(errorMessage: String?) {
        tvError.text = errorMessage
    }

    override fun showEnteredDigit(digit: String) {
        pinEnterView.addDigit(digit)
    }

    /**
     * pinEnterView is always emptied, while passing false keeps the text already in etPinEnter.
     */
    override fun clearEnteredDigit(isClearEntryField: Boolean) {
        pinEnterView.clear()
        if (isClearEntryField) etPinEnter.setText("")
    }

    override fun exit() {
        clickListener?.onClickBack()
    }
}
