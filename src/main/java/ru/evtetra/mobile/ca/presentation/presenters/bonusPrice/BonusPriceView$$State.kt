/*
 * Forwards every BonusPriceView call to the attached views and records it as a command for views
 * that attach later. Each method builds its inner command, registers it with
 * mViewCommands.beforeApply, calls each view in mViews directly, then calls afterApply. Most
 * commands use AddToEndSingleStrategy and keep only their latest call. ScrollToTopCommand and
 * GoToGameCommand use OneExecutionStateStrategy and are dropped once applied, so a scroll or
 * navigation is not repeated when the view attaches again.
 */
package ru.evtetra.mobile.ca.presentation.presenters.bonusPrice

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery

class `BonusPriceView$$State` : MvpViewState<BonusPriceView>(), BonusPriceView {

    override fun showLoader(show: Boolean) {
        val command = ShowLoaderCommand(show)
        // The command is queued before the view check, so it is kept even while no view is
        // attached.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so the command stays queued and is applied once a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoader(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun showGames(items: List<BonusGame>) {
        // The command keeps the list it was given. If onChangeAvailable passed a filtered list, a
        // re-attached view shows that filtered list.
        val command = ShowGamesCommand(items)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showGames(items)
        }

        mViewCommands.afterApply(command)
    }

    override fun scrollToTop() {
        val command = ScrollToTopCommand()
        // Under OneExecutionStateStrategy this command stays queued only until it reaches a view.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.scrollToTop()
        }

        // afterApply removes a one-execution command. For example, if scrollToTop is called while
        // no view is attached, the next view to attach scrolls once and a later attach does not
        // scroll again.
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

    override fun showTabLayout(show: Boolean) {
        val command = ShowTabLayoutCommand(show)
        // Replaces any earlier tab-layout command, so only the latest visibility is replayed.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showTabLayout(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun goToGame(cmsLottery: CMSLottery) {
        val command = GoToGameCommand(cmsLottery)
        // If no view is attached when goToGame is called, the navigation is held and carried out
        // once, on the next attach.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.goToGame(cmsLottery)
        }

        mViewCommands.afterApply(command)
    }

    override fun selectTab(position: Int) {
        val command = SelectTabCommand(position)
        // Replaces any earlier SelectTabCommand in the queue, so a view that attaches later
        // selects only the last tab chosen.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.selectTab(position)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The strategy class passed to ViewCommand decides how this command replaces earlier ones in
     * the queue. The same pattern holds for every inner command below.
     */
    inner class ShowLoaderCommand(val show: Boolean) : ViewCommand<BonusPriceView>("showLoader", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.showLoader(show)
        }
    }

    inner class ShowGamesCommand(val items: List<BonusGame>) : ViewCommand<BonusPriceView>("showGames", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.showGames(items)
        }
    }

    /**
     * It has no arguments, but each scrollToTop call still builds a new instance so that each one
     * is queued and removed on its own.
     */
    inner class ScrollToTopCommand : ViewCommand<BonusPriceView>("scrollToTop", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.scrollToTop()
        }
    }

    inner class ShowEmptyListCommand(val show: Boolean) : ViewCommand<BonusPriceView>("showEmptyList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.showEmptyList(show)
        }
    }

    inner class ShowErrorCommand(val show: Boolean) : ViewCommand<BonusPriceView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.showError(show)
        }
    }

    inner class ShowTabLayoutCommand(val show: Boolean) : ViewCommand<BonusPriceView>("showTabLayout", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.showTabLayout(show)
        }
    }

    /**
     * The command keeps the lottery it was given until it has been applied once.
     */
    inner class GoToGameCommand(val cmsLottery: CMSLottery) : ViewCommand<BonusPriceView>("goToGame", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.goToGame(cmsLottery)
        }
    }

    inner class SelectTabCommand(val position: Int) : ViewCommand<BonusPriceView>("selectTab", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BonusPriceView) {
            mvpView.selectTab(position)
        }
    }

}
