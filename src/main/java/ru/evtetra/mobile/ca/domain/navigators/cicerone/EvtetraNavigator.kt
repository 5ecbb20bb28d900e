/*
 * Extends Cicerone's SupportAppNavigator with four extra commands sent by EvtetraRouter: tagged
 * popups, a loading dialog, forward navigation that waits for a result, and exit with a result.
 * Each command goes to the base class first, and then the type checks pick the custom handling.
 * The shown or hidden state of dialogs is read only from fragment-manager tags, with no fields of
 * its own.
 */
package ru.evtetra.mobile.ca.domain.navigators.cicerone

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import ru.evtetra.mobile.ca.domain.navigators.NavigationKeys
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.ExitWithResult
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.ForwardWithResult
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.Popup
import ru.evtetra.mobile.ca.domain.navigators.cicerone.commands.Progress
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment
import ru.evtetra.mobile.ca.presentation.ui.dialogs.ProgressDialogFragment
import ru.terrakok.cicerone.android.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command

abstract class EvtetraNavigator(private val activity: FragmentActivity,
                                containerId: Int): SupportAppNavigator(activity, containerId) {

    override fun applyCommand(command: Command?) {
        super.applyCommand(command)
        if (command is Popup) {
            // If a dialog already exists under the same tag, no second copy is shown, so repeated
            // Popup commands with one tag give one dialog.
            if (getFragment(command.tag) == null) {
                CommonDialogFragment.newInstants(command.title,
                        command.message,
                        command.positiveText,
                        command.negativeText)
                        .show(activity.supportFragmentManager, command.tag)
            }
        } else if (command is Progress) {
            // Only changes of state act: show when absent, dismiss when present. A visible command
            // while the dialog is already shown keeps the old message.
            if (command.visible && getFragment(NavigationKeys.Dialogs.LOADING) == null) {
                ProgressDialogFragment.newInstants(command.message)
                        .show(activity.supportFragmentManager, NavigationKeys.Dialogs.LOADING)
            } else if (!command.visible && getFragment(NavigationKeys.Dialogs.LOADING) != null) {
                (getFragment(NavigationKeys.Dialogs.LOADING) as ProgressDialogFragment).dismissAllowingStateLoss()
            }
        } else if (command is ForwardWithResult) {
            val activityIntent = createActivityIntent(activity, command.screenKey, command.transitionData)
            // A null intent does nothing here, and no fragment fallback is tried for this command.
            if (activityIntent != null) {
                if (activityIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivityForResult(activityIntent, command.requestCode)
                } else {
                    unexistingActivity(command.screenKey, activityIntent)
                }
            }
        }
        else if (command is ExitWithResult) {
            // The result is set before finish so that the calling activity receives it in
            // onActivityResult.
            if (command.data == null) {
                activity.setResult(command.resultCode)
            } else {
                activity.setResult(command.resultCode, command.data)
            }
            activity.finish()
        }
    }

    private fun getFragment(tag: String): Fragment? {
        return activity.supportFragmentManager.findFragmentByTag(tag)
    }
}
