/*
 * Drives a four-digit PIN screen that turns PIN protection on or off or changes it, with
 * PinEditFSM deciding the steps and SettingsPinInteractor storing the PIN. The isChange setter
 * picks the FSM action, and each text change arrives through onChangePin. Once four digits are in,
 * the FSM callback either saves or deletes the PIN and closes the view, or refreshes the texts for
 * the next step.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinEdit

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor
import ru.evtetra.mobile.ca.presentation.base.BasePresenter
import ru.evtetra.mobile.ca.utils.PinEditFSM

@InjectViewState
class PinEditPresenter @Inject
constructor(
        private val stateFSM: PinEditFSM,
        private val resources: Provider.Platform.ResourceManager,
        private val settingsPinInteractor: SettingsPinInteractor) : BasePresenter<PinEditView>() {
    companion object {
        private const val MAX_PIN_LENGTH = 4
    }

    // Assigning this chooses the FSM action: true gives CHANGE, and false gives DELETE when a PIN
    // is already stored or CREATE otherwise. The initializer writes the field without running the
    // setter, so no action is chosen until isChange is assigned.
    var isChange: Boolean = false
        set(isChange) {
            field = isChange
            if (isChange) {
                stateFSM.action = PinEditFSM.Action.CHANGE
            } else {
                if (settingsPinInteractor.isPinSetup()) {
                    stateFSM.action = PinEditFSM.Action.DELETE
                } else {
                    stateFSM.action = PinEditFSM.Action.CREATE
                }
            }
        }

    // Hands the FSM the stored PIN before any input arrives.
    init {
        stateFSM.savedPin = settingsPinInteractor.getPin()
    }

    private val label: String
        get() {
            return when (stateFSM.action) {
                PinEditFSM.Action.CREATE -> resources.getString(R.string.turn_on_pin_label)
                PinEditFSM.Action.DELETE -> resources.getString(R.string.turn_off_pin_label)
                PinEditFSM.Action.CHANGE -> resources.getString(R.string.change_pin_label)
            }
        }

    private val description: String
        get() {
            // States other than ENTER, CREATE and CONFIRM, such as EXIT, show no hint.
            return when (stateFSM.currentState) {
                PinEditFSM.State.ENTER -> resources.getString(R.string.enter_pin_hint)
                PinEditFSM.State.CREATE -> resources.getString(R.string.create_pin_hint)
                PinEditFSM.State.CONFIRM -> resources.getString(R.string.confirm_pin_hint)
                else -> ""
            }
        }

    private val errorMessage: String
        get() {
            // Empty unless the FSM flags an error; in ENTER the value of enterErrorCnt is
            // formatted into the message.
            return if (stateFSM.isError) {
                when (stateFSM.currentState) {
                    PinEditFSM.State.ENTER ->
                        String.format(resources.getString(R.string.enter_pin_error), stateFSM.enterErrorCnt)
                    PinEditFSM.State.CONFIRM -> resources.getString(R.string.no_match_pin_error)
                    PinEditFSM.State.CREATE -> resources.getString(R.string.match_pin_error)
                    else -> ""
                }
            } else {
                ""
            }
        }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        showInfo()
    }

    fun onChangePin(pin: String) {
        // Input longer than MAX_PIN_LENGTH is neither redrawn nor processed. Otherwise the shown
        // digits are reset without clearing the entry field and redrawn one per character, so "12"
        // shows two digits.
        if (pin.length <= MAX_PIN_LENGTH) {
            viewState.clearEnteredDigit(false)
            for (digit in pin) {
                viewState.showEnteredDigit(digit.toString())
            }
        }

        // A complete PIN advances the state machine
        if (pin.length == MAX_PIN_LENGTH) {
            stateFSM.nextState(pin) { state ->
                if (state === PinEditFSM.State.EXIT) {
                    if (!stateFSM.isError) {
                        if (stateFSM.action === PinEditFSM.Action.DELETE) {
                            settingsPinInteractor.deletePin()
                        } else {
                            settingsPinInteractor.setPin(pin)
                        }
                    }
                    viewState.exit()
                } else {
                    // Any other state starts another round: the texts are refreshed and the entry
                    // field is emptied.
                    showInfo()
                    viewState.clearEnteredDigit(true)
                }
            }
        }
    }

    private fun showInfo() {
        viewState.showLabel(label)
        viewState.showDescription(description)
        viewState.showError(errorMessage)
    }
}
