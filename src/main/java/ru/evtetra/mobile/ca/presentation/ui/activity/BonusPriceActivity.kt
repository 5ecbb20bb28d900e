/*
 * Displays bonus games in a tabbed list. Tab selections, item clicks and retry taps go to
 * BonusPricePresenter, which calls the BonusPriceView methods here to toggle the loader,
 * empty-list and error containers and the tab bar, to replace the list, scroll to the top, select
 * a tab or open a game. The presenter is created through providePresenter, which seeds it with the
 * user's bonus balance from the launching intent.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.os.Bundle

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_bonus_price_no_rn.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPriceView
import ru.evtetra.mobile.ca.presentation.ui.adapters.BonusGameAdapter
import ru.evtetra.mobile.redesign.GameActivity
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery
import ru.evtetra.mobile.redesign.utils.onTabSelected
import ru.evtetra.mobile.redesign.utils.smoothScrollToTop
import ru.evtetra.mobile.redesign.utils.visible

/**
 * Активити Бонус прайса
 */
class BonusPriceActivity : ThemeSwitcheableActivity(), BonusPriceView {

    //region: Fields
    @InjectPresenter
    lateinit var presenter: BonusPricePresenter

    /**
     * The click lambda reads presenter only when an item is tapped, so building the adapter at
     * construction does not touch the lateinit presenter before it is injected.
     */
    private val adapter = BonusGameAdapter { presenter.onClickItem(it) }
    //endregion

    //region: Activity
    @ProvidePresenter
    fun providePresenter(): BonusPricePresenter {
        return EvtetraApp.appComponent.getPresenterComponent().bonusPricePresenter.apply {
            // A missing bonusAccount extra gives 0, and the value is set before the presenter is
            // returned.
            userBonuses = intent.getLongExtra("bonusAccount", 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the init calls, because they reach views through the
        // synthetic layout references.
        setContentView(R.layout.activity_bonus_price_no_rn)

        initToolbar()
        initTabs()
        initRecycler()
        initErrorView()
    }
    //endregion

    //region: Init
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        back.setOnClickListener { finish() }
    }

    private fun initRecycler() {
        recyclerView.adapter = adapter
    }

    private fun initTabs() {
        tabLayout.onTabSelected { presenter.onChangeAvailable(it.position) }
    }

    private fun initErrorView() {
        btnRepeat.setOnClickListener { presenter.loadData() }
    }
    //endregion

    //region: BonusPriceView interface
    override fun showLoader(show: Boolean) {
        progressContainer.visible(show)
    }

    override fun showGames(items: List<BonusGame>) {
        adapter.setItems(items)
    }

    override fun scrollToTop() {
        recyclerView.smoothScrollToTop()
    }

    override fun showEmptyList(show: Boolean) {
        emptyList.visible(show)
    }

    override fun showError(show: Boolean) {
        serverUnavailableContainer.visible(show)
    }

    override fun showTabLayout(show: Boolean) {
        tabLayout.visible(show)
    }

    override fun selectTab(position: Int) {
        // getTabAt returns null for a position outside the tab range, and then no tab is selected.
        tabLayout.getTabAt(position)?.select()
    }

    override fun goToGame(cmsLottery: CMSLottery) {
        GameActivity.display(this, cmsLottery)
    }
    //endregion
}
