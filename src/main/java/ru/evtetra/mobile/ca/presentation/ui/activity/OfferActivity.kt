/*
 * Shows an offer page in a WebView and lets the user confirm it. OfferPresenter, supplied by
 * providePresenter, receives the page-load events, toolbar back clicks and confirm clicks. It
 * drives the screen back through the OfferView callbacks at the end of the class, which toggle the
 * progress views, enable the confirm button, close the screen or show an error dialog. The dialog
 * is shown under DIALOG_ERROR_TAG, and the positive-click handler uses that same tag to find and
 * dismiss it.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_offer.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferView
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.visible

class OfferActivity : ThemeSwitcheableActivity(),
		OfferView,
		CommonDialogFragment.OnInteractListener {

	@InjectPresenter
	lateinit var presenter: OfferPresenter

	@ProvidePresenter
	fun providePresenter(): OfferPresenter = EvtetraApp.appComponent.presenterComponent.offerPresenter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The init calls below touch views from this layout, so they must come after
		// setContentView.
		setContentView(R.layout.activity_offer)

		initToolbar()
		initWebView()
		initConfirm()
	}

	private fun initToolbar() {
		toolbar.setNavigationOnClickListener { presenter.onClickBack() }
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun initWebView() {
		// JavaScript and wide viewport are turned on before the page loads, so the first load
		// already uses these settings.
		with(webView) {
			settings.javaScriptEnabled = true
			settings.useWideViewPort = true
			webViewClient = object : WebViewClient() {
				override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
					super.onPageStarted(view, url, favicon)
					// Each page start and finish is passed on as true or false, so the presenter
					// can follow whether the page is still loading.
					presenter.downloadPage(true)
				}

				override fun onPageFinished(view: WebView?, url: String?) {
					super.onPageFinished(view, url)
					presenter.downloadPage(false)
				}

				override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
					super.onReceivedError(view, request, error)
					// Only failures of the main document count as a page error. A failed image or
					// script inside the page does not open the error dialog.
					if (request?.isForMainFrame == true)
						presenter.downloadPageError()
				}

			}
		}
		// The load starts even when offline. The network check comes after it and calls the
		// helper's redirect only when no network is found.
		webView.loadUrl(URL)
		if (!Helpers.isNetworkAvailable(this))
			Helpers.redirectOnNetworkError(this)
	}

	private fun initConfirm() {
		btnConfirm.setOnClickListener { presenter.onClickConfirmOffer() }
	}

	override fun onClickPositiveCommonDialog(tag: String?) {
		(supportFragmentManager.findFragmentByTag(DIALOG_ERROR_TAG) as CommonDialogFragment).dismiss()
	}

	override fun onClickNegativeCommonDialog(tag: String?) {
	}

	override fun onCancelCommonDialog(tag: String?) {
	}

	private companion object {
		private const val URL = "https://m.lottery.example/page/wallet_agreement_loto?utm_source=lottery-app&utm_medium=click&utm_campaign=oferta"

		private const val DIALOG_ERROR_TAG = "dialog error tag"
	}

	override fun exit() {
		finish()
	}

	override fun showError() {
		CommonDialogFragment.newInstants(getString(R.string.error), getString(R.string.offer_error_message), getString(R.string.ok), null)
				.show(supportFragmentManager, DIALOG_ERROR_TAG)
	}

	override fun enableBtnConfirm(enable: Boolean) {
		btnConfirm.isEnabled = enable
	}

	override fun showProgressPage(show: Boolean) {
		progressContainer.visible(show)
	}

	override fun showProgressConfirm(show: Boolean) {
		// The button label is cleared while the confirm spinner is shown and restored from the
		// string resource when it is hidden.
		progressConfirm.visible(show)
		if (show)
			btnConfirm.text = ""
		else
			btnConfirm.text = getString(R.string.confirm_oferta_button)
	}

}
