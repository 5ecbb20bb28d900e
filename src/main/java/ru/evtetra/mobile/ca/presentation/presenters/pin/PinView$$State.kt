/*
 * Records each PinView call as a command and forwards it to every attached view, in the way Moxy's
 * view state works. Each command is handed to the command queue before delivery. When no view is
 * attached, the command stays queued and is replayed when a view attaches; afterApply runs only
 * after a real delivery. All four commands use AddToEndSingleStrategy, so the queue keeps only the
 * latest call of each kind.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pin

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `PinView$$State` : MvpViewState<PinView>(), PinView {

    override fun showPinError(errorAttempts: Int) {
        val showPinErrorCommand = ShowPinErrorCommand(errorAttempts)
        mViewCommands.beforeApply(showPinErrorCommand)
        // Returning here skips afterApply, but the command was already queued by beforeApply, so
        // it is not lost.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showPinError(errorAttempts)
        }
        mViewCommands.afterApply(showPinErrorCommand)
    }

    override fun hidePinError() {
        val hidePinErrorCommand = HidePinErrorCommand()
        mViewCommands.beforeApply(hidePinErrorCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.hidePinError()
        }
        mViewCommands.afterApply(hidePinErrorCommand)
    }

    override fun clearPinEnter() {
        val clearPinEnterCommand = ClearPinEnterCommand()
        mViewCommands.beforeApply(clearPinEnterCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.clearPinEnter()
        }
        mViewCommands.afterApply(clearPinEnterCommand)
    }

    override fun setFingerprintVisible(visible: Boolean) {
        val setFingerprintVisibleCommand = SetFingerprintVisibleCommand(visible)
        mViewCommands.beforeApply(setFingerprintVisibleCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setFingerprintVisible(visible)
        }
        mViewCommands.afterApply(setFingerprintVisibleCommand)
    }

    /**
     * Keeps the argument so a replay to a newly attached view repeats the exact call; the tag
     * string names the method it stands for.
     */
    inner class ShowPinErrorCommand(@JvmField val errorAttempts: Int) : ViewCommand<PinView>("showPinError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PinView) {
            mvpView.showPinError(errorAttempts)
        }
    }

    inner class HidePinErrorCommand : ViewCommand<PinView>("hidePinError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PinView) {
            mvpView.hidePinError()
        }
    }

    inner class ClearPinEnterCommand : ViewCommand<PinView>("clearPinEnter", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PinView) {
            mvpView.clearPinEnter()
        }
    }

    /**
     * Replaying the latest visibility command restores the fingerprint button state on a newly
     * attached view.
     */
    inner class SetFingerprintVisibleCommand(@JvmField val visible: Boolean) : ViewCommand<PinView>("setFingerprintVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PinView) {
            mvpView.setFingerprintVisible(visible)
        }
    }

}
