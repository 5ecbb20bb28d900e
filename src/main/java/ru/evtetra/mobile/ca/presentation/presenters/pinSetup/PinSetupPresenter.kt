/*
 * Sets up the pin settings screen each time a view attaches. It asks SettingsPinInteractor whether
 * a pin exists, then sends two commands through the view state: one enables or disables the change
 * button, and one picks the enable button's label.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinSetup

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor
import ru.evtetra.mobile.ca.presentation.base.BasePresenter

@InjectViewState
class PinSetupPresenter @Inject constructor(
        private val settingsPinInteractor: SettingsPinInteractor,
        private val resources: Provider.Platform.ResourceManager
) : BasePresenter<PinSetupView>() {

    override fun attachView(view: PinSetupView?) {
        super.attachView(view)
        // With a pin set, the change button is enabled and the label comes from pin_turn_off.
        // Without one, the button is disabled and the label comes from pin_turn_on.
        val isSetup = settingsPinInteractor.isPinSetup()
        viewState.enableBtnChangePin(isSetup)
        viewState.setTextBtnEnablePin(if (isSetup) resources.getString(R.string.pin_turn_off) else resources.getString(R.string.pin_turn_on))
    }
}
