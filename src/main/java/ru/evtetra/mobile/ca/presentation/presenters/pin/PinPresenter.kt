/*
 * Drives the PIN unlock screen. It checks four-character entries through PinInteractor and counts
 * failed attempts in a field that is written back to the interactor. Once that count passes four,
 * it erases the PIN and the secure data. Optional fingerprint unlock is set up by
 * onInitFingerAuth, then started and stopped through resumeAuth and pauseAuth. A correct PIN, a
 * recognised fingerprint and a reset all end by replacing the screen with "main" through the
 * router.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pin

import android.annotation.TargetApi
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import com.arellomobile.mvp.InjectViewState
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter
import ru.evtetra.mobile.ca.presentation.base.BasePresenter

@InjectViewState
class PinPresenter @Inject constructor(private val interactor: PinInteractor,
                                       private val router: EvtetraRouter,
                                       private val resources: Provider.Platform.ResourceManager,
                                       ) : BasePresenter<PinView>() {

    /**
     * Stays null unless onInitFingerAuth got a cipher; each fingerprint call below checks it, so
     * those calls do nothing without a handler.
     */
    private var fingerprintHandler: FingerPrintHandler? = null
    /**
     * Seeded from the interactor's count; each wrong PIN writes the incremented value back to it.
     */
    private var pinAttempts: Int = interactor.pinAttempts

    /**
     * Receives the whole current input. Only an input of exactly four characters is checked; any
     * other length hides the error and the fingerprint button while the user types.
     */
    fun enterPin(pin: String) {
        when (pin.length) {
            4 -> {
                // Cleared before validation, so the field empties whether the PIN is right or
                // wrong.
                viewState.clearPinEnter()
                if (interactor.isValidPin(pin)) {
                    acceptPin()
                } else {
                    pinAttempts = pinAttempts.inc()
                    interactor.pinAttempts = pinAttempts
                    viewState.showPinError(pinAttempts)
                    if (fingerprintHandler != null) {
                        viewState.setFingerprintVisible(true)
                    }
                }
                // Example: a stored count of 4 plus one wrong PIN gives 5, which passes this
                // limit. The PIN is then marked erased, and resetPin wipes the data and moves to
                // main.
                if (pinAttempts > 4) {
                    interactor.setPinErased()
                    resetPin()
                }
            }
            else -> {
                viewState.setFingerprintVisible(false)
                viewState.hidePinError()
            }
        }
    }

    /**
     * Shows the fingerprint button again once deleting empties the input, undoing the hide done by
     * enterPin's non-four branch.
     */
    fun deletePin(pin: String) {
        if (pin.isEmpty() && fingerprintHandler != null) {
            viewState.setFingerprintVisible(true)
        }
    }

    /**
     * The outcome of the token removal is only printed and does not change the steps after it. The
     * counter is zeroed, the secure data erased and navigation performed in any case.
     */
    fun resetPin() {
        interactor.removePushToken()
                .subscribe(
                        Action {
                            println("token deleted")
                        },
                        Consumer {
                            println("delete token error")
                        })
        interactor.pinAttempts = 0
        interactor.eraseSecureData()
        showMain()
    }

    /**
     * Shared by the PIN and fingerprint paths; it zeroes only the stored failure count before
     * leaving the screen.
     */
    private fun acceptPin() {
        interactor.pinAttempts = 0
        showMain()
    }

    /**
     * Cancels the running fingerprint scan, if there is one; resumeAuth later starts a new one.
     */
    fun pauseAuth() {
        if (fingerprintHandler != null) {
            fingerprintHandler?.stopAuth()
        }
    }

    fun resumeAuth() {
        if (fingerprintHandler != null) {
            fingerprintHandler?.startAuth()
        }
    }

    private fun showMain() {
        router.replaceScreen("main")
    }

    fun showDeletePinPrompt() {
        router.showDialog(
                "delete_pin_prompt_dialog",
                resources.getString(R.string.attention),
                resources.getString(R.string.pin_delete_msg),
                resources.getString(android.R.string.yes),
                resources.getString(android.R.string.no)
        )
    }

    fun showTouchSensor() {
        router.showDialog(
                "touch_sensor_dialog",
                resources.getString(R.string.fingerprint_title),
                resources.getString(R.string.fingerprint_message),
                resources.getString(android.R.string.ok)
        )
    }

    /**
     * Shows the fingerprint button at once, but builds the handler only when the interactor
     * returns a cipher. Scanning does not begin here; it begins when resumeAuth calls startAuth.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun onInitFingerAuth(fingerprintManager: FingerprintManager) {
        viewState.setFingerprintVisible(true)
        val cipher = interactor.getCipher()
        if (cipher != null) {
            fingerprintHandler = FingerPrintHandler(object : FingerPrintHandler.Callback {
                override fun onSuccess() = acceptPin()
                // An empty message, which the handler sends for an unrecognised finger, is
                // replaced by the generic fingerprint_error string; any other text is shown as
                // given.
                override fun onError(message: String) = router.showSystemMessage(when {
                    message.isEmpty() -> resources.getString(R.string.fingerprint_error)
                    else -> message
                })
            }, fingerprintManager, FingerprintManager.CryptoObject(cipher))
        }
    }

    /**
     * Adapts FingerprintManager callbacks to the two-method Callback and wraps the presenter's
     * cipher in the CryptoObject passed to authenticate.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private class FingerPrintHandler(private val callback: Callback,
                                     private val fingerprintManager: FingerprintManager,
                                     private val cryptoObject: FingerprintManager.CryptoObject,
                                     ) : FingerprintManager.AuthenticationCallback() {

        var cancellationSignal: CancellationSignal? = null

        fun startAuth() {
            // A new signal is made for each start, so stopAuth always cancels the scan that is
            // currently running.
            cancellationSignal = CancellationSignal()
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null)
        }

        fun stopAuth() {
            cancellationSignal?.cancel()
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
            super.onAuthenticationError(errorCode, errString)
            if(errorCode != 5) // 5: onAuthenticationError is called when auth process is canceled
                // Calling toString() on a null errString yields the text "null" rather than an
                // empty string, so the generic message is not substituted in that case.
                callback.onError(errString.toString())
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            // The empty string tells the presenter to show its own fingerprint_error text.
            callback.onError("")
        }

        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
            super.onAuthenticationSucceeded(result)
            callback.onSuccess()
        }

        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
            super.onAuthenticationHelp(helpCode, helpString)
            // Help hints are also forwarded through onError, so they appear as system messages
            // just like failures.
            callback.onError(helpString.toString())
        }

        interface Callback {
            fun onSuccess()
            fun onError(message: String)
        }
    }

}
