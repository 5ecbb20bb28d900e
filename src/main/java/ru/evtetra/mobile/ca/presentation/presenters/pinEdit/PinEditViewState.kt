/*
 * Implements PinEditView as a buffer between the presenter and any attached views. Each method
 * wraps its arguments in a command and registers it with mViewCommands through its strategy. It
 * then forwards the call to each attached view and lets the strategy finish with afterApply. The
 * inner command classes carry the arguments and replay them through apply when a view attaches
 * later.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinEdit

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `PinEditView$$State` : MvpViewState<PinEditView>(), PinEditView {
    override fun showLabel(label: String) {
        val showLabelCommand = ShowLabelCommand(label)
        mViewCommands.beforeApply(showLabelCommand)

        // With no view attached the method stops after beforeApply and skips afterApply, so the
        // command stays in mViewCommands for delivery on the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLabel(label)
        }

        // This runs only after the views received the call, so a one-shot strategy drops the
        // command here while AddToEndSingleStrategy keeps it for replay.
        mViewCommands.afterApply(showLabelCommand)
    }

    override fun showDescription(description: String) {
        val showDescriptionCommand = ShowDescriptionCommand(description)
        mViewCommands.beforeApply(showDescriptionCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showDescription(description)
        }

        mViewCommands.afterApply(showDescriptionCommand)
    }

    /**
     * errorMessage may be null and is passed unchanged to the command and the views.
     */
    override fun showError(errorMessage: String?) {
        val showErrorCommand = ShowErrorCommand(errorMessage)
        mViewCommands.beforeApply(showErrorCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showError(errorMessage)
        }

        mViewCommands.afterApply(showErrorCommand)
    }

    override fun showEnteredDigit(digit: String) {
        val showEnteredDigitCommand = ShowEnteredDigitCommand(digit)
        mViewCommands.beforeApply(showEnteredDigitCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showEnteredDigit(digit)
        }

        mViewCommands.afterApply(showEnteredDigitCommand)
    }

    /**
     * The flag travels with the command, so a deferred replay clears the same way as the live
     * call.
     */
    override fun clearEnteredDigit(isClearEntryField: Boolean) {
        val clearEnteredDigitCommand = ClearEnteredDigitCommand(isClearEntryField)
        mViewCommands.beforeApply(clearEnteredDigitCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.clearEnteredDigit(isClearEntryField)
        }

        mViewCommands.afterApply(clearEnteredDigitCommand)
    }

    /**
     * Exit carries no arguments; if it is issued while no view is attached, it is held and
     * delivered once on attach.
     */
    override fun exit() {
        val exitCommand = ExitCommand()
        mViewCommands.beforeApply(exitCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.exit()
        }

        mViewCommands.afterApply(exitCommand)
    }

    /**
     * Each command is built with a tag naming the view method and the same strategy class as the
     * annotation on PinEditView.
     */
    inner class ExitCommand internal constructor() : ViewCommand<PinEditView>(
            "exit", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PinEditView) {
            mvpView.exit()
        }
    }

    inner class ClearEnteredDigitCommand internal constructor(@JvmField val isClearEntryField: Boolean) : ViewCommand<PinEditView>(
            "clearEnteredDigit", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PinEditView) {
            mvpView.clearEnteredDigit(isClearEntryField)
        }
    }

    inner class ShowEnteredDigitCommand internal constructor(@JvmField val digit: String) : ViewCommand<PinEditView>(
            "showEnteredDigit", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PinEditView) {
            mvpView.showEnteredDigit(digit)
        }
    }

    inner class ShowErrorCommand internal constructor(@JvmField val errorMessage: String?) : ViewCommand<PinEditView>(
            "showError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: PinEditView) {
            mvpView.showError(errorMessage)
        }
    }

    inner class ShowDescriptionCommand internal constructor(@JvmField val description: String) : ViewCommand<PinEditView>(
            "showDescription", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: PinEditView) {
            mvpView.showDescription(description)
        }
    }

    inner class ShowLabelCommand internal constructor(@JvmField val label: String) : ViewCommand<PinEditView>(
            "showLabel", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: PinEditView) {
            mvpView.showLabel(label)
        }
    }
}
