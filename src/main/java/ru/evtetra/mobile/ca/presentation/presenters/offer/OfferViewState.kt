/*
 * Implements OfferView as a Moxy view state that records each call as a command and forwards it to
 * attached views. Every method builds a command, passes it to mViewCommands.beforeApply, returns
 * early when no view is attached, and otherwise calls the same method on each view and then
 * afterApply. The inner command classes hold the call's arguments together with a method name and
 * strategy class, so the command queue can replay them later through apply.
 */
package ru.evtetra.mobile.ca.presentation.presenters.offer

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `OfferView$$State` : MvpViewState<OfferView>(), OfferView {

    override fun showProgressPage(show: Boolean) {

        val showProgressPageCommand = ShowProgressPageCommand(show)
        // Recorded before the view check, so a change made while no view is attached is still
        // applied once a view attaches.
        mViewCommands.beforeApply(showProgressPageCommand)

        // With no views the method returns before afterApply, so afterApply runs only after at
        // least one view has received the call.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showProgressPage(show)
        }

        // Lets the strategy act on the delivered command. AddToEndSingleStrategy keeps it for
        // replay, while a one-execution command would be removed here.
        mViewCommands.afterApply(showProgressPageCommand)
    }

    override fun showProgressConfirm(show: Boolean) {

        val showProgressConfirmCommand = ShowProgressConfirmCommand(show)
        mViewCommands.beforeApply(showProgressConfirmCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showProgressConfirm(show)
        }

        mViewCommands.afterApply(showProgressConfirmCommand)
    }

    override fun enableBtnConfirm(enable: Boolean) {

        val enableBtnConfirmCommand = EnableBtnConfirmCommand(enable)
        mViewCommands.beforeApply(enableBtnConfirmCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.enableBtnConfirm(enable)
        }

        mViewCommands.afterApply(enableBtnConfirmCommand)
    }

    override fun showError() {

        val showErrorCommand = ShowErrorCommand()
        mViewCommands.beforeApply(showErrorCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.showError()
        }

        mViewCommands.afterApply(showErrorCommand)
    }

    override fun exit() {
        val exitCommand = ExitCommand()
        mViewCommands.beforeApply(exitCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (childView in mViews) {
            childView.exit()
        }

        mViewCommands.afterApply(exitCommand)
    }

    /**
     * The name and strategy class given here must match the annotation on the matching OfferView
     * method, or replay will follow a different rule from the interface.
     */
    inner class ShowProgressPageCommand(val show: Boolean) : ViewCommand<OfferView>("showProgressPage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: OfferView) {
            mvpView.showProgressPage(show)
        }
    }

    inner class ShowProgressConfirmCommand(val show: Boolean) : ViewCommand<OfferView>("showProgressConfirm", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: OfferView) {
            mvpView.showProgressConfirm(show)
        }
    }

    inner class EnableBtnConfirmCommand(val enable: Boolean) : ViewCommand<OfferView>("enableBtnConfirm", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: OfferView) {
            mvpView.enableBtnConfirm(enable)
        }
    }

    /**
     * Carries no arguments and uses a one-execution strategy, so the error is shown once and not
     * replayed.
     */
    inner class ShowErrorCommand() : ViewCommand<OfferView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: OfferView) {
            mvpView.showError()
        }
    }

    /**
     * A one-execution command, so a view that attaches after delivery is not told to exit again.
     */
    inner class ExitCommand() : ViewCommand<OfferView>("exit", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: OfferView) {
            mvpView.exit()
        }
    }
}
