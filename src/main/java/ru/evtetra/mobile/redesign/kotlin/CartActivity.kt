/*
 * Shows the user's cart as a paged list of bets that can be filtered by game, selected one by one
 * or all at once, removed, or sent to payment. Pages come from getCartBets(game, page):
 * betsCallback handles the unfiltered list and scroll-driven paging, while filterCallback keeps
 * requesting pages until an empty one arrives. Both write into the shared bets list, which the
 * adapter also holds, and into totalBets, totalAmount and mCurrentPage. updateInfo then turns the
 * adapter's selection or exclusion sets into the counter text and selectedSum. The pay button
 * passes these to PayActivity, and the remove menu sends ids whose callback triggers
 * manualRefresh.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.view.GestureDetectorCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import butterknife.ButterKnife

import kotlinx.android.synthetic.main.activity_cart_redesign.*

import retrofit2.Call
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.redesign.PayActivity
import ru.evtetra.mobile.redesign.adapters.CartAdapter
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.dialogs.ChooseGameDialog
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback
import ru.evtetra.mobile.redesign.stuff.DrawerItems
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

/**
 * Besides the drawer base, the activity serves as its own refresh, click and item-touch listener,
 * so row taps arrive through the gesture detector below rather than per-view listeners.
 */
@Layout(id = R.layout.activity_cart_redesign, hasTheme = true)
class CartActivity : BaseDrawerActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerView.OnItemTouchListener {

    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: CartAdapter? = null
    private var selectingMode: Boolean = false
    private var menu: Menu? = null

    /**
     * The same list instance is handed to CartAdapter in onCreate, so every change here must be
     * followed by a notify call for the list to redraw; adapter selections are positions in this
     * list.
     */
    private val bets = ArrayList<CartBet>()
    /**
     * Totals as reported by the server for the current filter; they can exceed bets.size while
     * later pages are not loaded yet.
     */
    private var totalBets: Int = 0
    private var totalAmount: Long = 0
    /**
     * Amount that goes to PayActivity; set by updateInfo, and by the callbacks to the filtered
     * game's total.
     */
    private var selectedSum: Long? = 0
    /**
     * Zero-based page index; loadMore and filterCallback pre-increment it before requesting, so
     * page 0 is only requested by manualRefresh and onRefresh.
     */
    private var mCurrentPage: Int = 0
    /**
     * Gate for scroll paging: cleared while a page is in flight or after an empty page, and set
     * again only after betsCallback receives a non-empty page.
     */
    private var mNeedToLoadMore: Boolean = false
    /**
     * Game filter; null means all games. Saved in onSaveInstanceState and read back in onCreate.
     */
    private var game: String? = null
    private var gestureDetector: GestureDetectorCompat? = null

    /**
     * Set by manualRefresh so that the first non-empty or final filtered response redraws the
     * counter in all-selected form via updateInfo(true).
     */
    private var needForceRefresh: Boolean = false
    /**
     * onResume refreshes while this is true; onActivityResult clears it to skip exactly one
     * refresh, after which onResume sets it back.
     */
    private var isManualRefreshNeeded: Boolean? = true

    /**
     * Either outcome of a removal request reloads the cart from page 0, so the list reflects the
     * server state even after an error.
     */
    private var removeCallBack: EvtetraRetryCallback<StatusModel> = object : EvtetraRetryCallback<StatusModel>(this) {

        override fun onSuccessfulResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
            Toast.makeText(this@CartActivity, getString(R.string.selected_bets_removed), Toast.LENGTH_SHORT).show()
            manualRefresh()
        }

        override fun onStatusError(errorCode: Int?) {
            Toast.makeText(this@CartActivity, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show()
            manualRefresh()
        }
    }

    /**
     * Handles unfiltered pages and scroll-loaded pages; when the body or its bets is null, nothing
     * on screen changes.
     */
    private var betsCallback: EvtetraCallback<CartBets> = object : EvtetraCallback<CartBets>(this@CartActivity) {

        override fun onSuccessfulResponse(call: Call<CartBets>, response: Response<CartBets>) {
            val body = response.body()
            if (body?.bets != null) {
                updateMoney()
                // With a filter, totals come from the games entry whose type matches; if none
                // matches, the previous totals stay.
                if (game != null) {
                    for (games in body.games) {
                        if (games.gameType == game) {
                            totalBets = games.count
                            totalAmount = games.amount
                            selectedSum = totalAmount
                        }
                    }
                } else {
                    totalBets = body.totalBets
                    totalAmount = body.totalAmount
                }
                val infoArrayList = body.bets
                refreshLayout.isRefreshing = false
                Api.disableProgressBar(root)

                // The empty-cart holder is hidden first and shown again only when page 0 itself
                // comes back empty.
                holder!!.visibility = View.GONE
                holderName!!.text = if (game == null)
                    getString(R.string.no_tickets)
                else
                    getString(R.string.no_tickets_for_game, GameType.getGameType(game).getRusName(this@CartActivity))

                // An empty page ends paging; on page 0 it also leaves bets empty, which hides the
                // pay container.
                if (infoArrayList!!.isEmpty()) {
                    mNeedToLoadMore = false
                    mAdapter!!.notifyDataSetChanged()
                    if (mCurrentPage == 0) {

                        this@CartActivity.bets.clear()
                        this@CartActivity.bets.addAll(ArrayList<CartBet>())

                        mAdapter!!.notifyDataSetChanged()
                        payContainer!!.visibility = if (this@CartActivity.bets.isEmpty()) View.GONE else View.VISIBLE
                        holder!!.visibility = View.VISIBLE
                    }
                } else {
                    if (mCurrentPage == 0) {
                        bets.clear()
                        bets.addAll(infoArrayList)

                        mAdapter!!.notifyDataSetChanged()
                        payContainer!!.visibility = View.VISIBLE
                    } else {
                        // Pages after 0 are appended only when at least one of their bets is new,
                        // so a repeated page is not added twice. Example: with 20 bets and a new
                        // page of 20, rows 20 to 39 are reported as inserted.
                        if (!bets.containsAll(infoArrayList)) {
                            payContainer!!.visibility = View.VISIBLE
                            this@CartActivity.bets.addAll(infoArrayList)
                            mAdapter!!.notifyItemRangeInserted(bets.size - infoArrayList.size, infoArrayList.size)
                        }
                    }

                    // The counter is redrawn in all-selected form unless a manual selection is
                    // active, in which case the selected sum is recomputed from positions.
                    updateInfo(selectingMode.not() || mAdapter!!.allSelected)
                    mNeedToLoadMore = true
                    // After a manualRefresh, the all-selected form is forced once even while
                    // selecting.
                    if (needForceRefresh) {
                        needForceRefresh = false
                        updateInfo(true)
                    }
                }
            }
        }
    }

    /**
     * Loads the whole filtered list by chaining page requests until one is empty;
     * generateAllBetsId and the filtered pay and remove paths rely on every filtered bet then
     * being in bets.
     */
    private var filterCallback: EvtetraCallback<CartBets> = object : EvtetraCallback<CartBets>(this@CartActivity) {
        override fun onSuccessfulResponse(call: Call<CartBets>, response: Response<CartBets>) {
            val cartBets = response.body()!!
            for (games in cartBets.games) {
                if (games.gameType == game) {
                    totalBets = games.count
                    totalAmount = games.amount
                    selectedSum = totalAmount
                }
            }
            val infoArrayList = response.body()!!.bets
            // An empty or missing page ends the chain. Only here are the spinner and progress bar
            // stopped, so they stay visible while the pages load.
            if (infoArrayList == null || infoArrayList.isEmpty()) {
                holder!!.visibility = View.GONE
                // An empty first page means the filter matches nothing, so the list is cleared and
                // the holder text names the game.
                if (mCurrentPage == 0) {
                    this@CartActivity.bets.clear()
                    this@CartActivity.bets.addAll(ArrayList<CartBet>())

                    holder!!.visibility = View.VISIBLE
                }
                mNeedToLoadMore = false
                holderName!!.text = getString(R.string.no_tickets_for_game, GameType.getGameType(game).getRusName(this@CartActivity))
                mAdapter!!.notifyDataSetChanged()

                payContainer!!.visibility = if (this@CartActivity.bets.isEmpty()) View.GONE else View.VISIBLE

                updateInfo(selectingMode.not())
                if (needForceRefresh) {
                    needForceRefresh = false
                    updateInfo(true)
                }
                refreshLayout.isRefreshing = false
                Api.disableProgressBar(root)
            } else {
                // Page 0 replaces the list and later pages are appended; the next request reuses
                // this same callback object.
                if (mCurrentPage == 0) {
                    bets.clear()
                    bets.addAll(infoArrayList)
                } else {
                    if (!bets.containsAll(infoArrayList)) this@CartActivity.bets.addAll(infoArrayList)
                }
                mAdapter!!.notifyDataSetChanged()
                // the filtered list is loaded page by page until an empty page arrives
                Api.getService().getCartBets(game, ++mCurrentPage).enqueue(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is fixed, so rotation does not recreate the screen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ButterKnife.bind(this)
        setSupportActionBar(mToolbar as Toolbar)
        // When opened from a game, a back arrow closes the screen; onResume repeats this
        // visibility rule.
        if (intent != null && intent.getBooleanExtra("isFromGame", false)) {
            back!!.setOnClickListener { finish() }
            back!!.visibility = View.VISIBLE
        }

        refreshLayout.setOnRefreshListener(this)
        mLayoutManager = LinearLayoutManager(this)
        mAdapter = CartAdapter(this, bets)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnItemTouchListener(this)
        // Scroll paging only ever uses betsCallback; after a filtered load, mNeedToLoadMore is
        // false, so this listener stays idle.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            internal var visibleItemCount: Int = 0
            internal var totalItemCount: Int = 0
            internal var pastVisiblesItems: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                visibleItemCount = mLayoutManager!!.childCount
                totalItemCount = mLayoutManager!!.itemCount
                pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()
                // Loads early, when the last visible row is within COUNT / 2 rows of the end.
                // Example: 6 visible rows from position 5 in a 20-row list gives 6 + 5 + 10 = 21
                // >= 20.
                if (visibleItemCount + pastVisiblesItems + COUNT / 2 >= totalItemCount) {
                    // Clearing the flag at once keeps further scroll events from sending a second
                    // request before the first returns.
                    if (!refreshLayout.isRefreshing && mNeedToLoadMore) {
                        loadMore()
                        mNeedToLoadMore = false
                    }
                }
            }
        })
        gestureDetector = GestureDetectorCompat(this, RecyclerViewDemoOnGestureListener())
        // The first load is not started here; onResume calls manualRefresh, which uses this
        // restored filter.
        if (savedInstanceState != null) game = savedInstanceState.getString("game", null)

        Api.enableProgressBar(root)

        // When all bets are selected under a filter, explicit positions 0 until totalBets minus
        // the excluded ones are sent. When all are selected without a filter, empty lists go out
        // and selectedSum alone carries the total. Otherwise the manually selected positions are
        // used.
        pay!!.setOnClickListener {
            val idsList = if (mAdapter!!.allSelected)
                if (game != null) getIdsFromSelectedBets(generateAllBetsId().filterNot { mAdapter!!.excludedItems.contains(it) }) else ArrayList<Long>()
            else
                getIdsFromSelectedBets(mAdapter!!.selectedItems)

            val cartBetsList = if (mAdapter!!.allSelected)
                if (game != null) getBetsFromSelectedBets(generateAllBetsId().filterNot { mAdapter!!.excludedItems.contains(it) }) else ArrayList<CartBet?>()
            else
                getBetsFromSelectedBets(mAdapter!!.selectedItems)

            PayActivity.displayFromCart(this@CartActivity, idsList, selectedSum, cartBetsList)
        }
    }

    /**
     * Always goes through betsCallback, even when a filter is set.
     */
    private fun loadMore() {
        Api.enableProgressBar(root)
        Api.getService().getCartBets(game, ++mCurrentPage).enqueue(betsCallback)
    }

    override fun onResume() {
        super.onResume()
        // The offer-acceptance check runs after the network check; the flag is read with !!, so
        // user info must already hold it.
        if (!Helpers.isNetworkAvailable(this)) Helpers.redirectOnNetworkError(this)
        if (!PreferencesHelper.getUserInfo().ofertaAccepted!!) {
            finish()
            ConfirmNumberActivity.displayFromAuthScreens(this)
        } else {
            notifView.visibility = if (intent != null && intent.getBooleanExtra("isFromGame", false)) View.GONE else View.VISIBLE
            back!!.visibility = if (intent != null && intent.getBooleanExtra("isFromGame", false)) View.VISIBLE else View.GONE
            // From a game, the notification view closes the screen instead of its usual action.
            if (intent.getBooleanExtra("isFromGame", false)) {
                notifView!!.setOnClickListener(null)
                notifView!!.setOnClickListener({ finish() })
            }
            if (this@CartActivity.isManualRefreshNeeded!!) {
                manualRefresh()
            } else {
                this@CartActivity.isManualRefreshNeeded = true
            }
        }
    }

    /**
     * Marks the cart entry as current in the drawer of the base activity.
     */
    override fun setCurrentItem() {
        currentScreen = DrawerItems.CART.getIdentifier()
    }

    override fun forceUpdateAfterLogin() {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("game", game)
    }

    /**
     * The menu reference is kept for showOption, setOptionIcon and hideAllItemOptions, which must
     * not run before this method.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_cart, menu)
        hideAllItemOptions()
        showOption(R.id.menuSelect)
        showOption(R.id.menuSelectAll)
        return true
    }

    private fun showOption(id: Int) {
        menu!!.findItem(id).isVisible = true
    }

    private fun setOptionIcon(id: Int, iconRes: Int) {
        menu!!.findItem(id).setIcon(iconRes)
    }

    /**
     * Clears only the four selection items; the filter item keeps its visibility.
     */
    private fun hideAllItemOptions() {
        menu!!.findItem(R.id.menuSelect).isVisible = false
        menu!!.findItem(R.id.menuRemoveSelected).isVisible = false
        menu!!.findItem(R.id.menuSelectAll).isVisible = false
        menu!!.findItem(R.id.menuCancel).isVisible = false
    }

    /**
     * The menu has three states: normal shows Select and SelectAll; manual selection shows
     * RemoveSelected, SelectAll and Cancel; all-selected shows RemoveSelected and Cancel.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                super.onOptionsItemSelected(item)
            }
            R.id.menuFilter -> {
                // A chosen game, or null for all, updates the filter icon and label, returns the
                // menu to the normal state, and reloads from page 0.
                val cartDialog = ChooseGameDialog(this, ChooseGameDialog.ScreenType.CART)
                cartDialog.show()
                cartDialog.setOnStringChosenListener(object : ChooseGameDialog.OnStringChosenListener {
                    override fun onGameChosen(game: String?) {
                        this@CartActivity.game = game
                        if (PreferencesHelper.isDarkTheme()) {
                            setOptionIcon(R.id.menuFilter, if (this@CartActivity.game == null) R.drawable.ic_filter_white else R.drawable.ic_filter_active_white)
                        } else {
                            setOptionIcon(R.id.menuFilter, if (this@CartActivity.game == null) R.drawable.ic_filter else R.drawable.ic_filter_active)
                        }
                        this@CartActivity.filter!!.visibility = if (this@CartActivity.game == null) View.GONE else View.VISIBLE

                        if (this@CartActivity.game != null) {
                            this@CartActivity.filter!!.text = GameType.getGameType(this@CartActivity.game).getRusName(this@CartActivity)
                        }
                        hideAllItemOptions()
                        showOption(R.id.menuSelect)
                        showOption(R.id.menuSelectAll)
                        manualRefresh()
                    }
                })
                cartDialog.setValues(true)
                true
            }
            R.id.menuRemoveSelected -> {
                // Removal needs either at least one manual selection or all-selected mode;
                // otherwise only a toast is shown.
                if (!mAdapter!!.selectedItems.isEmpty() || mAdapter!!.allSelected) {
                    EvtetraDialog(this)
                            .setOnConfirmClickListener(object : EvtetraDialog.OnConfirmClickListener {
                                override fun onConfirmClicked() {
                                    hideAllItemOptions()
                                    showOption(R.id.menuSelect)
                                    showOption(R.id.menuSelectAll)
                                    val toRemove: String?
                                    val excluded: String?

                                    if (mAdapter!!.allSelected) {
                                        // Without a filter, nothing is listed to remove and only
                                        // the excluded ids are sent; with toRemove null this is
                                        // the request form for the whole cart apart from the
                                        // exclusions.
                                        if (game == null) {
                                            toRemove = null
                                            excluded = if (mAdapter!!.excludedItemsCount > 0) {
                                                arrayListToString(getIdsFromSelectedBets(mAdapter!!.excludedItems))
                                            } else null
                                        } else {
                                            // With a filter, the exact ids are computed locally.
                                            // Example: totalBets 5 and excluded positions {1, 3}
                                            // send the ids at positions 0, 2 and 4.
                                            val bets = getIdsFromSelectedBets(generateAllBetsId())
                                            if (mAdapter!!.excludedItemsCount > 0) {
                                                val manualBets = getIdsFromSelectedBets(mAdapter!!.excludedItems)
                                                val manualBetsToRemove = ArrayList<Long>()
                                                for (bet in manualBets) {
                                                    if (bets.contains(bet)) {
                                                        manualBetsToRemove.add(bet)
                                                    }
                                                }
                                                for (bet in manualBetsToRemove) {
                                                    bets.remove(bet)
                                                }
                                                excluded = null
                                                toRemove = arrayListToString(bets)
                                            } else {
                                                excluded = null
                                                toRemove = arrayListToString(bets)
                                            }
                                        }
                                    } else {
                                        toRemove = arrayListToString(getIdsFromSelectedBets(mAdapter!!.selectedItems))
                                        excluded = null
                                    }
                                    val service = Api.getService()
                                    service.removeBetsFromCart(toRemove, excluded).enqueue(removeCallBack)
                                }
                            })
                            .showDialogRemoveFromCart()
                } else {
                    Toast.makeText(this, R.string.select_at_least_one_bet_for_removal, Toast.LENGTH_SHORT).show()
                }
                true
            }
            R.id.menuSelectAll -> {
                // Selecting all starts with no exclusions, so the counter shows totalBets and the
                // sum shows totalAmount.
                if (!bets.isEmpty()) {
                    selectingMode = true
                    hideAllItemOptions()
                    showOption(R.id.menuRemoveSelected)
                    showOption(R.id.menuCancel)
                    mAdapter!!.allSelected = true

                    updateInfo(true)
                } else {
                    Toast.makeText(this, R.string.no_tickets_cart, Toast.LENGTH_SHORT).show()
                }
                true
            }
            R.id.menuCancel -> {
                hideAllItemOptions()
                showOption(R.id.menuSelect)
                showOption(R.id.menuSelectAll)
                // Leaving selection mode drops both the selected set and all-selected mode before
                // the counter is redrawn.
                mAdapter!!.clearSelections()
                mAdapter!!.allSelected = false
                selectingMode = false
                updateInfo(true)
                true
            }
            R.id.menuSelect -> {
                if (!bets.isEmpty()) {
                    hideAllItemOptions()
                    showOption(R.id.menuRemoveSelected)
                    showOption(R.id.menuSelectAll)
                    showOption(R.id.menuCancel)
                    selectingMode = true

                    // Starts with nothing selected, so updateInfo shows a zero count and hides the
                    // pay button.
                    updateInfo(false)
                } else {
                    Toast.makeText(this, R.string.no_tickets_cart, Toast.LENGTH_SHORT).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Produces a comma-separated list without spaces. Example: [1, 2, 3] becomes "1,2,3".
     */
    private fun arrayListToString(bets: ArrayList<Long>): String {
        return bets.toString().replace("[", "").replace("]", "").replace(" ", "")
    }

    /**
     * The swipe spinner is stopped at once and the progress bar is shown instead. This always
     * starts from page 0, through filterCallback when a game filter is set and betsCallback
     * otherwise.
     */
    override fun onRefresh() {
        refreshLayout.isRefreshing = false
        mCurrentPage = 0
        Api.enableProgressBar(root)
        Api.getService().getCartBets(game, mCurrentPage).enqueue(if (game != null) filterCallback else betsCallback)
    }

    /**
     * Every touch goes to the gesture detector for tap detection, and returning false leaves
     * scrolling and other handling to the RecyclerView.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector!!.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    private inner class RecyclerViewDemoOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // The tap may land between rows, giving null, which onClick ignores.
            val view = mRecyclerView.findChildViewUnder(e.x, e.y)
            onClick(view)
            return super.onSingleTapConfirmed(e)
        }
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                // Only taps on a row root act. The adapter position picks either a selection
                // toggle or the ticket details, depending on selectingMode.
                R.id.roe -> {
                    val idx = mRecyclerView.getChildAdapterPosition(view)
                    if (selectingMode) {
                        myToggleSelection(idx)
                    } else {
                        MyTicketResultActivity.display(this, bets[idx])
                    }
                }
            }
        }
    }

    /**
     * In all-selected mode, a tap adds the row to the adapter's exclusions; otherwise it toggles
     * the row's manual selection.
     */
    private fun myToggleSelection(idx: Int) {
        if (mAdapter!!.allSelected) {
            mAdapter!!.excludeItem(idx)
        } else {
            mAdapter!!.toggleSelection(idx)
        }
        updateInfo(mAdapter!!.allSelected)
    }

    /**
     * All-selected form: the count is totalBets minus excluded rows, and the sum is totalAmount
     * minus the prices of excluded rows. Example: 1000 total with excluded prices 100 and 50 gives
     * 850.
     */
    private fun updateInfo(isAllSelected: Boolean) {
        if (isAllSelected) {
            ticketsCount!!.text = (totalBets - mAdapter!!.excludedItemsCount).toString() + " " + resources.getQuantityString(R.plurals.ticket_small, totalBets - mAdapter!!.excludedItemsCount)
            pay!!.visibility = View.VISIBLE
            var sum: Long = 0
            if (mAdapter!!.excludedItemsCount > 0) {
                val iterator = mAdapter!!.excludedItems.iterator()
                while (iterator.hasNext()) {
                    val bet = iterator.next()
                    sum += bets[bet].price!!.toLong()
                }
            }
            selectedSum = totalAmount - sum
            pay!!.text = getString(R.string.pay_all, Helpers.formatMoney(selectedSum))
        } else {
            ticketsCount!!.text = getString(R.string.choosed_bets, mAdapter!!.selectedItemCount)
            val sum = mAdapter!!
                    .selectedItems
                    .map { bets[it].price!!.toLong() }
                    .sum()
            selectedSum = sum
            pay!!.visibility = if (sum == 0L) View.GONE else View.VISIBLE
            pay!!.text = getString(R.string.pay_selected, Helpers.formatMoney(sum))
        }
        // shorten the pay button text when it does not fit next to the counter
        val deltaX = pay!!.x - payyy!!.x
        val dx = Helpers.pxToDp(deltaX.toInt())
        // The text is shortened when the pay button starts 1 to 60 dp away from payyy, or when
        // both views have the same width.
        if (1 <= dx && 60 >= dx || payyy!!.width == pay!!.width) {
            pay!!.text = pay!!.text.toString().replace(if (isAllSelected) getString(R.string.pay_selected_start) else getString(R.string.pay_all_start), "")
        }
    }

    /**
     * Resets paging, selection, exclusions and selection mode before requesting page 0 with the
     * callback that matches the filter; needForceRefresh makes the response redraw the counter.
     */
    internal fun manualRefresh() {
        mCurrentPage = 0
        mAdapter!!.clearSelections()
        mAdapter!!.allSelected = false
        mAdapter!!.clearExcluded()
        needForceRefresh = true
        selectingMode = false
        Api.enableProgressBar(root)
        Api.getService().getCartBets(game, mCurrentPage).enqueue(if (game != null) filterCallback else betsCallback)
        updateMoney()
    }

    /**
     * Every index must be a position already loaded into bets; the HashSet overload below works
     * the same way.
     */
    private fun getIdsFromSelectedBets(selectedNumbers: List<Int>): ArrayList<Long> {
        val betsIds = ArrayList<Long>()
        for (idx in selectedNumbers) {
            betsIds.add(bets[idx].id!!)
        }
        return betsIds
    }

    /**
     * Positions past the loaded list map to null, so the result stays aligned with the input
     * positions.
     */
    private fun getBetsFromSelectedBets(selectedBets: List<Int>): ArrayList<CartBet?> {
        return selectedBets.mapTo(ArrayList<CartBet?>()) { if (bets.size > it) bets[it] else null }
    }

    private fun getIdsFromSelectedBets(selectedNumbers: HashSet<Int>): ArrayList<Long> {
        val betsIds = ArrayList<Long>()
        for (idx in selectedNumbers) {
            betsIds.add(bets[idx].id!!)
        }
        return betsIds
    }

    /**
     * Positions 0 until totalBets; for example, totalBets 3 gives [0, 1, 2]. It indexes bets
     * correctly only when the whole filtered list is loaded.
     */
    private fun generateAllBetsId(): ArrayList<Int> {
        val bets = ArrayList<Int>()
        bets.addAll(0 until totalBets)
        return bets
    }

    /**
     * Back is handled only when opened from a game; from the drawer, a back press does nothing
     * here.
     */
    override fun onBackPressed() {
        if (intent != null && intent.getBooleanExtra("isFromGame", false)) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result for request code 123 skips the automatic refresh in the next
        // onResume.
        if (requestCode == 123 && resultCode == Activity.RESULT_CANCELED) {
            this@CartActivity.isManualRefreshNeeded = false
        }
    }

    companion object {

        /**
         * Page-size value; the scroll listener starts the next load when COUNT / 2 rows remain.
         */
        var COUNT: Int = 20
            private set

        fun display(context: Context) {
            val i = Intent(context, CartActivity::class.java)
            context.startActivity(i)
        }

        /**
         * The isFromGame extra controls the back arrow, the notification view action, and whether
         * back presses close the screen.
         */
        fun displayFromGame(context: Context) {
            val i = Intent(context, CartActivity::class.java)
            i.putExtra("isFromGame", true)
            context.startActivity(i)
        }
    }
}
