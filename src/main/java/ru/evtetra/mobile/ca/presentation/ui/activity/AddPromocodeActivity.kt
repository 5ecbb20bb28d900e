/*
 * Screen where the user types a promo code to apply to a sum passed in the starting intent. Each
 * text change goes to the presenter's enteredCodeChange, and the continue button submits the
 * current text through onClickContinue. The presenter answers through the AddPromocodeView
 * methods: it enables the button, shows or hides progress, sets the toolbar subtitle, shows an
 * error dialog or redirect, and finally calls exit. The error dialog is shown and later dismissed
 * under the same DIALOG_ERROR_TAG, and exit reports the outcome to the caller as the activity
 * result.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_add_promocode_refactor.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodeView
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.utils.afterTextChanged
import ru.evtetra.mobile.redesign.utils.visible
import ru.evtetra.mobile.redesign.utils.Helpers

class AddPromocodeActivity : ThemeSwitcheableActivity(), AddPromocodeView, CommonDialogFragment.OnInteractListener {

    @InjectPresenter
    lateinit var presenter: AddPromocodePresenter

    @Suppress("unused")
    @ProvidePresenter
    fun providePresenter(): AddPromocodePresenter {
        // The sum from the intent is copied onto the presenter before Moxy receives it. If the
        // extra is missing, the sum becomes 0.
        val presenter = EvtetraApp.appComponent.getPresenterComponent().addPromoCodePresenter
        presenter.sumToPay = intent.getLongExtra(SUM_TO_PAY, 0)
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic views used by the init steps (toolbar, etPromocode, btnContinue) resolve
        // from this layout, so it must be set first.
        setContentView(R.layout.activity_add_promocode_refactor)
        initToolbar();
        initEtCode();
        initContinue();
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen without a network also leads to
        // the network-error redirect.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this)
        }
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { presenter.onClickBack() }
    }

    private fun initEtCode() {
        etPromocode.afterTextChanged { presenter.enteredCodeChange(it) }
    }

    private fun initContinue() {
        btnContinue.setOnClickListener {
            hideKeyboard()
            // The text is read from the field at click time rather than taken from the last
            // afterTextChanged value.
            presenter.onClickContinue(etPromocode.text.toString())
        }
    }

    override fun onClickPositiveCommonDialog(tag: String?) {
        // The tag argument is ignored. The lookup relies on the error dialog from
        // showErrorResponse being attached under DIALOG_ERROR_TAG.
        val fragment = supportFragmentManager.findFragmentByTag(DIALOG_ERROR_TAG) as CommonDialogFragment
        fragment.dismiss()
    }

    override fun onClickNegativeCommonDialog(tag: String?) {
    }

    override fun onCancelCommonDialog(tag: String?) {
    }

    override fun enableBtnContinue(enable: Boolean) {
        btnContinue.isEnabled = enable
    }

    /**
     * Success sets RESULT_OK and shows a long toast; any other outcome sets RESULT_CANCELED. In
     * both cases the activity finishes, so the caller receives the result.
     */
    override fun exit(isSuccess: Boolean) {
        if (isSuccess) {
            setResult(Activity.RESULT_OK)
            Toast.makeText(this, getString(R.string.promo_successfully_added), Toast.LENGTH_LONG).show()
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun showErrorResponse() {
        val dialog = CommonDialogFragment.newInstants(
                getString(R.string.invalid_promo_title),
                getString(R.string.invalid_promo_description),
                getString(R.string.close_caps),
                null
        )
        // Showing under DIALOG_ERROR_TAG lets onClickPositiveCommonDialog find this dialog again
        // to dismiss it.
        dialog.show(supportFragmentManager, DIALOG_ERROR_TAG)
    }

    override fun showProgress(show: Boolean) {
        progressContainer.visible(show);
    }

    override fun showError() {
        Helpers.redirectOnNetworkError(this)
    }

    override fun showSubtitle(subtitle: String) {
        toolbar.subtitle = subtitle
    }

    companion object {
        private const val DIALOG_ERROR_TAG = "dialog error tag"
        /**
         * Public, so the starting code can put the long sum into the intent under this key.
         */
        const val SUM_TO_PAY = "sumToPay"
    }
}
