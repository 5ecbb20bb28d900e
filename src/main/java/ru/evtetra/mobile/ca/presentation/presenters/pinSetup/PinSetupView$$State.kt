/*
 * Records PinSetupView calls and forwards them to attached views. Each method wraps its argument
 * in a command and queues it in mViewCommands. It then calls every attached view and marks the
 * command applied. Both commands use AddToEndSingleStrategy, so only the latest of each kind is
 * kept and replayed to views that attach later.
 */
package ru.evtetra.mobile.ca.presentation.presenters.pinSetup

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `PinSetupView$$State` : MvpViewState<PinSetupView>(), PinSetupView {
    override fun setTextBtnEnablePin(text: String) {
        val setTextBtnEnablePinCommand = SetTextBtnEnablePinCommand(text)
        // The command is queued before the empty check. A call made while no view is attached is
        // therefore still replayed once a view attaches.
        mViewCommands.beforeApply(setTextBtnEnablePinCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTextBtnEnablePin(text)
        }

        // Only reached when at least one view has received the call.
        mViewCommands.afterApply(setTextBtnEnablePinCommand)
    }

    override fun enableBtnChangePin(enable: Boolean) {
        val enableBtnChangePinCommand = EnableBtnChangePinCommand(enable)
        mViewCommands.beforeApply(enableBtnChangePinCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.enableBtnChangePin(enable)
        }

        mViewCommands.afterApply(enableBtnChangePinCommand)
    }

    /**
     * The name string identifies this command to its strategy, so a newer label command replaces
     * an older one in the queue.
     */
    inner class SetTextBtnEnablePinCommand constructor(val text: String) : ViewCommand<PinSetupView>("setTextBtnEnablePin", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PinSetupView) {
            mvpView.setTextBtnEnablePin(text)
        }
    }

    inner class EnableBtnChangePinCommand constructor(val enable: Boolean) : ViewCommand<PinSetupView>("enableBtnChangePin", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PinSetupView) {
            mvpView.enableBtnChangePin(enable)
        }

    }
}
