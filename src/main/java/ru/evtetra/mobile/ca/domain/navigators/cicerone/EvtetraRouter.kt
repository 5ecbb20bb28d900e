/*
 * Each router method wraps its arguments in a custom command object and hands it to the navigator
 * through executeCommands. Nothing is stored here.
 */
package ru.evtetra.mobile.ca.domain.navigators.cicerone

import android.content.Intent

import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.ExitWithResult
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.ForwardWithResult
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.Popup
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.Progress
import ru.terrakok.cicerone.Router

/**
 * Router with extra commands that only EvtetraNavigator understands.
 */
class EvtetraRouter : Router() {

    /**
     * Title and button texts default to null. The tag decides whether the popup appears, because a
     * call with a tag that is already showing is ignored.
     */
    fun showDialog(tag: String, title: String? = null, message: String, positiveText: String? = null, negativeText: String? = null) {
        executeCommands(Popup(tag, title, message, positiveText, negativeText))
    }

    fun toggleProgressDialog(visible: Boolean, message: String) {
        executeCommands(Progress(visible, message))
    }

    /**
     * Does the same as the three-argument form, with no transition data.
     */
    fun navigateWithResult(screenKey: String, requestCode: Int) {
        navigateWithResult(screenKey, null, requestCode)
    }

    fun navigateWithResult(screenKey: String, transitionData: Any?, requestCode: Int) {
        executeCommands(ForwardWithResult(screenKey, transitionData, requestCode))
    }

    fun exitWithResult(resultCode: Int, data: Intent?) {
        executeCommands(ExitWithResult(resultCode, data))
    }
}
