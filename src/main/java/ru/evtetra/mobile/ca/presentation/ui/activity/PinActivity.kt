/*
 * Runs the PIN entry screen. The ten digit buttons and the delete view change the digits held by
 * enterView, and each result goes to PinPresenter, which reports back through the PinView methods
 * for error text, clearing and fingerprint visibility. Fingerprint auth is started only on
 * Marshmallow and later, and is paused and resumed with the activity lifecycle. Dialog clicks are
 * sent by tag: one tag dismisses the touch-sensor dialog, the other resets the PIN. The display
 * helper starts the screen as the only activity of a fresh task.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_pin_native.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.navigators.PinNavigator
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.ca.presentation.base.ProvideNavigator
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinView
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment
import ru.evtetra.mobile.ca.presentation.utils.Versions
import ru.evtetra.mobile.redesign.utils.visible

@Layout(id = R.layout.activity_pin_native, hasTheme = true)
class PinActivity :
		BaseActivity(),
		PinView,
		CommonDialogFragment.OnInteractListener {

	@InjectPresenter
	lateinit var presenter: PinPresenter

	@ProvidePresenter
	fun providePresenter(): PinPresenter = EvtetraApp.appComponent.presenterComponent.pinPresenter

	@ProvideNavigator
	fun provideNavigator(): PinNavigator = PinNavigator(this, 0)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initListeners()
		initFingerprint()
    }

    // Fingerprint auth is offered only when a sensor exists and a fingerprint is enrolled
    @TargetApi(Build.VERSION_CODES.M)
    private fun initFingerprint() {
        // FingerprintManager exists only from API 23. This runtime check guards the call, and
        // @TargetApi only tells lint it is guarded.
        if (Versions.isMarshmallow) {
            // A safe cast is used, so a missing service gives null, and fingerprint auth is then
            // simply not offered.
            val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
			if (fingerprintManager != null && fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints())
				presenter.onInitFingerAuth(fingerprintManager)
		}
    }

    private fun initListeners() {
        // All ten digit buttons share one handler. Each digit is appended by enterView, and the
        // value it returns is what the presenter receives.
        arrayOf(button0.listener,
                button1.listener,
                button2.listener,
                button3.listener,
                button4.listener,
                button5.listener,
                button6.listener,
                button7.listener,
                button8.listener,
                button9.listener)
                .forEach { it.subscribe { digit ->
                    presenter.enterPin(enterView.addDigit(digit)) } }

        // As with digits, enterView removes the last digit itself, and the presenter gets the
        // value it returns.
        deleteView.setOnClickListener { presenter.deletePin(enterView.deleteDigit()) }

        resetView.setOnClickListener { presenter.showDeletePinPrompt() }

        fingerprintView.setOnClickListener { presenter.showTouchSensor() }
    }

    override fun showPinError(errorAttempts: Int) {
        errorAttemptsView.visible(true)
        errorAttemptsView.text = getString(R.string.pin_error_attempts, errorAttempts)
    }

    override fun hidePinError() {
        // INVISIBLE is used instead of GONE, so the error text keeps its space and the layout does
        // not shift when it appears or hides.
        errorAttemptsView.visibility = View.INVISIBLE
    }

	override fun clearPinEnter() {
		enterView.clear()
	}

	override fun setFingerprintVisible(visible: Boolean) {
		fingerprintView.visible(visible)
		// The two views are toggled in opposite ways, so exactly one of the fingerprint and delete
		// views is shown at any time.
		deleteView.visible(!visible)
	}

	override fun onClickPositiveCommonDialog(tag: String?) {
		// Tags are compared as literal strings. A positive click on a dialog with any other tag
		// does nothing.
		when (tag) {
			"touch_sensor_dialog" -> (getFragment(tag) as CommonDialogFragment).dismissAllowingStateLoss()
			"delete_pin_prompt_dialog" -> presenter.resetPin()
		}
	}

	override fun onClickNegativeCommonDialog(tag: String?) {
		(getFragment(tag) as CommonDialogFragment).dismissAllowingStateLoss()
	}

	override fun onCancelCommonDialog(tag: String?) {
	}

	override fun onPause() {
		super.onPause()
		// Fingerprint auth is paused while the screen is not in front and resumed in onResume, so
		// the two calls always come in pairs.
		presenter.pauseAuth()
	}

	override fun onResume() {
		super.onResume()
		presenter.resumeAuth()
	}

	companion object {
		fun display(context: Context, needToOpenGreetingAfterAll: Boolean) {
			val intent = Intent(context, PinActivity::class.java)
			// CLEAR_TASK together with NEW_TASK removes the activities already in the task, so
			// Back cannot go behind the PIN screen. NEW_TASK also lets a context that is not an
			// activity start it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			context.startActivity(intent)
		}
	}
}
