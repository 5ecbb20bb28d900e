/*
 * Forwards each BonusHistoryView call to every attached view and records it as a command, so it
 * can be replayed to views that attach later. Each method wraps its argument in the matching inner
 * command, passes it to mViewCommands.beforeApply, calls the attached views directly, then calls
 * afterApply. All five commands use AddToEndSingleStrategy, so the queue holds only the latest
 * call of each kind. For example, showLoader(true) followed by showLoader(false) leaves only the
 * false one queued.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusHistory

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import ru.evtetra.mobile.ca.domain.models.BonusHistoryItem

class `BonusHistoryView$$State` : MvpViewState<BonusHistoryView>(), BonusHistoryView {

    override fun showBonuses(bonusHistoryList: List<BonusHistoryItem>) {
        val command = ShowBonusesCommand(bonusHistoryList)
        // beforeApply runs before the view check, so the command is queued even while no view is
        // attached.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply. The command stays queued and is applied when a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showBonuses(bonusHistoryList)
        }
        mViewCommands.afterApply(command)
    }

    override fun showLoader(show: Boolean) {
        val command = ShowLoaderCommand(show)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showLoader(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun showRefreshLoader(show: Boolean) {
        val command = ShowRefreshLoaderCommand(show)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showRefreshLoader(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun showEmptyList(show: Boolean) {
        val command = ShowEmptyListCommand(show)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showEmptyList(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun showError(show: Boolean) {
        val command = ShowErrorCommand(show)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showError(show)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The command keeps the list it was given, so a later replay shows that same list.
     */
    inner class ShowBonusesCommand(val bonusHistoryList: List<BonusHistoryItem>) : ViewCommand<BonusHistoryView>("showBonuses", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusHistoryView) {
            mvpView.showBonuses(bonusHistoryList)
        }
    }

    /**
     * The strategy class passed to ViewCommand decides how this command replaces earlier ones in
     * the queue. The same pattern holds for every inner command below.
     */
    inner class ShowLoaderCommand(val show: Boolean) : ViewCommand<BonusHistoryView>("showLoader", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusHistoryView) {
            mvpView.showLoader(show)
        }
    }

    inner class ShowRefreshLoaderCommand(val show: Boolean) : ViewCommand<BonusHistoryView>("showRefreshLoader", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusHistoryView) {
            mvpView.showRefreshLoader(show)
        }
    }

    inner class ShowEmptyListCommand(val show: Boolean) : ViewCommand<BonusHistoryView>("showEmptyList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusHistoryView) {
            mvpView.showEmptyList(show)
        }
    }

    inner class ShowErrorCommand(val show: Boolean) : ViewCommand<BonusHistoryView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusHistoryView) {
            mvpView.showError(show)
        }
    }

}
