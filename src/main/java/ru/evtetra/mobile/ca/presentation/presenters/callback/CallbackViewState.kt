/*
 * Implements CallbackView as a Moxy view state that records each call as a command and forwards it
 * to attached views. Every method builds a command, passes it to mViewCommands.beforeApply,
 * returns early when no view is attached, and otherwise calls the same method on each view and
 * then afterApply. The inner command classes hold the call's arguments together with a method name
 * and strategy class, so the command queue can replay them later through apply.
 */
package ru.evtetra.mobile.ca.presentation.presenters.callback

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `CallbackView$$State` : MvpViewState<CallbackView>(), CallbackView {

    override fun showPhoneNumber(phoneNumber: String) {

        val showPhoneNumberCommand = ShowPhoneNumberCommand(phoneNumber)
        // The command is recorded before the view check, so a call made with no view attached is
        // still queued and can be applied when one attaches, as its strategy allows.
        mViewCommands.beforeApply(showPhoneNumberCommand)

        // With no views the method returns before afterApply, so afterApply runs only after at
        // least one view has received the call.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showPhoneNumber(phoneNumber)
        }

        // Lets the strategy act on the delivered command. A one-execution command is removed here,
        // so it is not replayed.
        mViewCommands.afterApply(showPhoneNumberCommand)
    }

    override fun showDescription(show: Boolean) {

        val showDescriptionCommand = ShowDescriptionCommand(show)
        mViewCommands.beforeApply(showDescriptionCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showDescription(show)
        }

        mViewCommands.afterApply(showDescriptionCommand)
    }

    override fun enableButtonSendRequest(enable: Boolean) {

        val enableButtonSendRequestCommand = EnableButtonSendRequestCommand(enable)
        mViewCommands.beforeApply(enableButtonSendRequestCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.enableButtonSendRequest(enable)
        }

        mViewCommands.afterApply(enableButtonSendRequestCommand)
    }

    override fun showSuccessfulRequest() {

        val showSuccessfulRequestCommand = ShowSuccessfulRequestCommand()
        mViewCommands.beforeApply(showSuccessfulRequestCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showSuccessfulRequest()
        }

        mViewCommands.afterApply(showSuccessfulRequestCommand)
    }

    override fun showErrorRequest() {

        val showErrorRequestCommand = ShowErrorRequestCommand()
        mViewCommands.beforeApply(showErrorRequestCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showErrorRequest()
        }

        mViewCommands.afterApply(showErrorRequestCommand)
    }

    /**
     * The name and strategy class given here must match the AddToEndSingleStrategy or
     * OneExecutionStateStrategy annotation on the matching CallbackView method, or replay will
     * follow a different rule from the interface.
     */
    inner class ShowPhoneNumberCommand(val phoneNumber: String) : ViewCommand<CallbackView>("showPhoneNumber", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: CallbackView) {
            mvpView.showPhoneNumber(phoneNumber)
        }
    }

    /**
     * The only command kept for replay, so a reattached view gets the latest description
     * visibility.
     */
    inner class ShowDescriptionCommand(val show: Boolean) : ViewCommand<CallbackView>("showDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: CallbackView) {
            mvpView.showDescription(show)
        }
    }

    inner class EnableButtonSendRequestCommand(val enable: Boolean) : ViewCommand<CallbackView>("enableButtonSendRequest", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: CallbackView) {
            mvpView.enableButtonSendRequest(enable)
        }
    }

    /**
     * Carries no arguments, so apply only repeats the call.
     */
    inner class ShowSuccessfulRequestCommand() : ViewCommand<CallbackView>("showSuccessfulRequest", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: CallbackView) {
            mvpView.showSuccessfulRequest()
        }
    }

    inner class ShowErrorRequestCommand() : ViewCommand<CallbackView>("showErrorRequest", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: CallbackView) {
            mvpView.showErrorRequest()
        }
    }
}
