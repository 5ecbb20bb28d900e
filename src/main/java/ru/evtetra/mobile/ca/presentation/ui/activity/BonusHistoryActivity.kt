/*
 * Shows the user's bonus history list along with its loading, empty and error states. No
 * setContentView call appears here; the layout id and theme flag are given through @Layout.
 * Pull-to-refresh and the repeat button forward to the presenter. The presenter drives the screen
 * back through showBonuses and four visibility toggles.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_bonus_history_no_rn.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.models.BonusHistoryItem
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryView
import ru.evtetra.mobile.ca.presentation.ui.adapters.BonusHistoryAdapter
import ru.evtetra.mobile.redesign.utils.visible

@Layout(hasTheme = true, id = R.layout.activity_bonus_history_no_rn)
class BonusHistoryActivity : BaseActivity(), BonusHistoryView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * A single adapter is created with the activity and attached once in initRecycler. showBonuses
     * only swaps its items.
     */
    private val adapter: BonusHistoryAdapter = BonusHistoryAdapter()

    @InjectPresenter
    lateinit var presenter: BonusHistoryPresenter

    @Suppress("unused")
    @ProvidePresenter
    fun providePresenter(): BonusHistoryPresenter {
        return EvtetraApp.appComponent.getPresenterComponent().bonusHistoryPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic views are touched right after super.onCreate, which relies on the @Layout
        // layout already being inflated by then.
        initToolbar()
        initRecycler()
        initSwipeRefresh()
        initErrorView()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        back.setOnClickListener { finish() }
    }

    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(this)
        // The divider uses the layout manager's orientation, vertical by default, so lines fall
        // between rows.
        val dividerItemDecoration = DividerItemDecoration(this,
                layoutManager.orientation)

        rvBonusHistory.layoutManager = layoutManager
        rvBonusHistory.adapter = adapter
        rvBonusHistory.addItemDecoration(dividerItemDecoration)
    }

    private fun initSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(this)
    }

    private fun initErrorView() {
        btnRepeat.setOnClickListener {
            // An error retry calls a different presenter method than pull-to-refresh does.
            presenter.repeatUploadingBonusHistory()
        }
    }

    override fun onRefresh() {
        // The swipe spinner stays visible until the presenter calls showRefreshLoader(false).
        presenter.refreshBonusHistory();
    }

    override fun showBonuses(bonusHistoryList: List<BonusHistoryItem>) {
        adapter.setItems(bonusHistoryList)
    }

    override fun showLoader(show: Boolean) {
        // This is the full-screen progress container, separate from the swipe spinner in
        // showRefreshLoader.
        progressContainer.visible(show)
    }

    override fun showRefreshLoader(show: Boolean) {
        swipeRefresh.isRefreshing = show
    }

    override fun showEmptyList(show: Boolean) {
        emptyList.visible(show)
    }

    override fun showError(show: Boolean) {
        // The server-unavailable block contains btnRepeat, the retry button wired in
        // initErrorView.
        serverUnavailableContainer.visible(show)
    }

}
