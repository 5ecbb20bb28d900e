/*
 * Moxy view state for the promo code screen. Each view method wraps its call in a command, hands
 * the command to the queue, then forwards the call to every attached view. The inner command
 * classes carry the arguments and the strategy declared in AddPromocodeView, which lets the queue
 * replay them on a view that attaches later.
 */
package ru.evtetra.mobile.ca.presentation.presenters.addPromocode

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class AddPromocodeViewState : MvpViewState<AddPromocodeView>(), AddPromocodeView {

    override fun enableBtnContinue(enable: Boolean) {
        val command = EnableBtnContinueCommand(enable)
        // beforeApply records the command under its strategy first, so a view that attaches later
        // still receives it even when no view is attached now.
        mViewCommands.beforeApply(command)

        // With no view attached, the method returns before afterApply, leaving the command queued
        // for the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.enableBtnContinue(enable)
        }

        // afterApply runs only after the call has reached the views; under AddToEndSingle the
        // command stays queued as the single latest enableBtnContinue.
        mViewCommands.afterApply(command)
    }

    override fun exit(isSuccess: Boolean) {
        val command = ExitCommand(isSuccess)
        // Exit is one-shot: once delivered, afterApply removes it so a recreated view does not
        // exit again. If no view is attached, the command waits in the queue until one is.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.exit(isSuccess)
        }

        mViewCommands.afterApply(command)
    }

    override fun showErrorResponse() {
        // Carries no arguments; each call queues a fresh one-shot command that is shown once and
        // then dropped.
        val command = ShowErrorResponseCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showErrorResponse()
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        // Only the latest progress flag is kept, so a reattached view shows the current state
        // rather than the whole on/off history.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showProgress(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun showError() {
        val command = ShowErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showError()
        }

        mViewCommands.afterApply(command)
    }

    override fun showSubtitle(subtitle: String) {
        // The subtitle text is stored in the command so it can be shown again after the view is
        // recreated.
        val command = ShowSubtitleCommand(subtitle)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showSubtitle(subtitle)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The name string passed to ViewCommand is the tag that AddToEndSingle uses to find and
     * replace the previous command of the same kind.
     */
    inner class ShowSubtitleCommand internal constructor(val subtitle: String) : ViewCommand<AddPromocodeView>("showSubtitle", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddPromocodeView) {
            mvpView.showSubtitle(subtitle)
        }
    }

    /**
     * One-shot command; once delivered it is removed from the queue.
     */
    inner class ShowErrorCommand internal constructor() : ViewCommand<AddPromocodeView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddPromocodeView) {
            mvpView.showError()
        }
    }

    inner class ShowProgressCommand internal constructor(val show: Boolean) : ViewCommand<AddPromocodeView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddPromocodeView) {
            mvpView.showProgress(show)
        }
    }

    inner class ShowErrorResponseCommand internal constructor() : ViewCommand<AddPromocodeView>("showErrorResponse", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddPromocodeView) {
            mvpView.showErrorResponse()
        }
    }

    /**
     * Stores isSuccess so that a view attaching later receives the same outcome.
     */
    inner class ExitCommand internal constructor(val isSuccess: Boolean) : ViewCommand<AddPromocodeView>("exit", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddPromocodeView) {
            mvpView.exit(isSuccess)
        }
    }

    /**
     * Stores the flag so the last enabled state can be reapplied to a recreated view.
     */
    inner class EnableBtnContinueCommand internal constructor(val enable: Boolean) : ViewCommand<AddPromocodeView>("enableBtnContinue", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddPromocodeView) {
            mvpView.enableBtnContinue(enable)
        }
    }
}
