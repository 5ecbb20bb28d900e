/*
 * Shows a paged news list with pull-to-refresh and endless scrolling, and opens a detail screen
 * when an item is tapped. onCreate sets up the list, adapter, scroll listener and refresh
 * listener, then either loads page 1 or restores a trimmed list from saved state. loadMore and
 * onRefresh both set mCurrentPage before calling load, which fetches COUNT items on the io
 * scheduler and merges them into mList on the main thread. mList is shared with the adapter, so
 * each change to it is followed by an adapter notify call, and mNeedToLoadMore gates further page
 * requests.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_news_list_new.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.kotlin.adapters.NewsListAdapter
import ru.evtetra.mobile.redesign.kotlin.models.news.Item
import ru.evtetra.mobile.redesign.stuff.DrawerItems
import ru.evtetra.mobile.redesign.utils.HelpersUI

/**
 * Implementing (Item) -> Unit lets the activity itself be handed to NewsListAdapter as the item
 * click callback.
 */
class NewsListActivity : BaseDrawerActivity(), SwipeRefreshLayout.OnRefreshListener, (Item) -> Unit {

    /**
     * Looked up again on each access; it is the root passed to the progress bar helpers.
     */
    private val view: View
        get() {
            return window.decorView.rootView
        }

    companion object {
        /**
         * Page size sent to getNews, and also the unit used when trimming the saved list.
         */
        val COUNT = 20
        val SAVED_LIST = "list"
        val SAVED_PAGE = "page"
        val SAVED_NEED_TO_LOAD_MORE = "need_to_load_more"
        val MAX_STORE_AMOUNT = 2
    }

    @Inject
    lateinit var mainRepo: MainRepo

    /**
     * The same instance is given to the adapter at creation, so it is changed in place and never
     * reassigned.
     */
    private var mList: ArrayList<Item>? = null
    private var mAdapter: NewsListAdapter? = null
    private var mCurrentPage: Int = 0
    /**
     * Chooses the full-screen progress bar over the swipe spinner, and stays true only until the
     * first non-empty successful load.
     */
    private var mIsFirstLaunch: Boolean = false
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mNeedToLoadMore = true
    /**
     * Holds only the latest request's observer, because each load replaces it, so onDestroy
     * disposes just that one.
     */
    var disposable: DisposableSingleObserver<List<Item>>? = null


    override fun inject() {
        super.inject()
        activityComponent.inject(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_news_list_new)

        setSupportActionBar(toolbar)

        mList = ArrayList()
        mLinearLayoutManager = LinearLayoutManager(this)
        recycler.layoutManager = mLinearLayoutManager
        recycler.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .build()
        )

        mAdapter = NewsListAdapter(mList!!, this)
        recycler.adapter = mAdapter

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            internal var visibleItemCount: Int = 0
            internal var totalItemCount: Int = 0
            internal var pastVisibleItems: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

                visibleItemCount = mLinearLayoutManager!!.childCount
                totalItemCount = mLinearLayoutManager!!.itemCount
                pastVisibleItems = mLinearLayoutManager!!.findFirstVisibleItemPosition()

                // Request the next page once the user is within half a page of the end
                if (visibleItemCount + pastVisibleItems + COUNT / 2 >= totalItemCount) {
                    // The flag is cleared as soon as a page is requested, so further scroll events
                    // don't queue duplicate requests. Only a non-empty successful load, or a
                    // failed next-page load, sets it back to true. Example threshold: 5 visible +
                    // first visible 25 + 10 = 40 >= 40 items, so the next page loads.
                    if (!swipeRefresh.isRefreshing && mNeedToLoadMore) {
                        loadMore()
                        mNeedToLoadMore = false
                    }
                }
            }
        })
        swipeRefresh.setOnRefreshListener(this)

        mCurrentPage = 1
        // A restored activity never counts as a first launch, so later loads show the swipe
        // spinner instead.
        mIsFirstLaunch = savedInstanceState == null
        // On restore nothing is fetched; the list, page and flag all come from the bundle.
        if (savedInstanceState == null) {
            load()
        } else {
            mList!!.clear()
            mList!!.addAll(savedInstanceState.getParcelableArrayList(SAVED_LIST))
            mCurrentPage = savedInstanceState.getInt(SAVED_PAGE)
            mNeedToLoadMore = savedInstanceState.getBoolean(SAVED_NEED_TO_LOAD_MORE)
            mAdapter!!.notifyDataSetChanged()
        }
    }


    public override fun onSaveInstanceState(outState: Bundle) {
        // With COUNT 20 and MAX_STORE_AMOUNT 2, a 100-item list saves 40 items. A 10-item list
        // saves all 10, and an empty list saves none.
        super.onSaveInstanceState(outState)
        // Only the first MAX_STORE_AMOUNT pages are kept in the saved state
        outState.putParcelableArrayList(
                SAVED_LIST,
                ArrayList(mList!!.subList(0, Math.min(COUNT * MAX_STORE_AMOUNT, mList!!.size)))
        )
        // Clamping keeps the page in step with the trimmed list: page 5 saves as 2 with 40 items,
        // so the next scroll asks for page 3, which is items 41 to 60.
        outState.putInt(SAVED_PAGE, Math.min(mCurrentPage, MAX_STORE_AMOUNT))
        // If pages were dropped, more data surely exists, so the flag is forced to true even if
        // the end had been reached.
        outState.putBoolean(
                SAVED_NEED_TO_LOAD_MORE,
                (if (MAX_STORE_AMOUNT < mCurrentPage) true else mNeedToLoadMore)
        )
    }


    override fun setCurrentItem() {
        currentScreen = DrawerItems.NEWS.identifier
    }


    override fun forceUpdateAfterLogin() {
    }


    /**
     * The page is raised before the request; onError lowers it again if this page fails.
     */
    private fun loadMore() {
        mCurrentPage++
        load()
    }


    /**
     * Going back to page 1 makes onSuccess replace the whole list rather than append to it.
     */
    override fun onRefresh() {
        mCurrentPage = 1
        load()
    }


    private fun load() {

        // Both callbacks run on the main thread because of observeOn below, so they may touch
        // views and the adapter.
        disposable = object : DisposableSingleObserver<List<Item>>() {
            override fun onSuccess(items: List<Item>) {
                val rootView = window.decorView.rootView
                if (rootView != null) {
                    HelpersUI.disableProgressBar(rootView)
                }
                swipeRefresh.setRefreshing(false)

                // An empty page marks the end and stops further scroll loads; one row is reported
                // as inserted just past the last item.
                if (items.isEmpty()) {
                    mNeedToLoadMore = false
                    mAdapter!!.isEndReached = true
                    mAdapter!!.notifyItemInserted(mList!!.size)
                } else {
                    if (mCurrentPage == 1) {
                        mList!!.clear()
                        mList!!.addAll(items)
                        mAdapter!!.notifyDataSetChanged()
                    } else {
                        // This skips a page whose items are all already in the list, by Item
                        // equality, such as the same page returned twice. A page that only partly
                        // overlaps is still appended in full.
                        if (!mList!!.containsAll(items)) {
                            mList!!.addAll(items)
                            // The insert range starts at the old size: 40 items plus 20 new gives
                            // a size of 60, so the range is start 40, count 20.
                            mAdapter!!.notifyItemRangeInserted(mList!!.size - items.size, items.size)
                        }
                    }

                    mNeedToLoadMore = true
                    if (mIsFirstLaunch) {
                        HelpersUI.disableProgressBar(view)
                    } else {
                        swipeRefresh.setRefreshing(false)
                    }
                    mIsFirstLaunch = false
                }
            }

            override fun onError(e: Throwable) {
                // Only a failed next page rolls back the page number and re-enables scroll
                // loading; a failed page 1 leaves both as they are.
                if (mCurrentPage > 1) {
                    mCurrentPage--
                    mNeedToLoadMore = true
                }
                if (mIsFirstLaunch) {
                    HelpersUI.disableProgressBar(view)
                } else {
                    swipeRefresh.setRefreshing(false)
                }
            }
        }

        // doOnSubscribe shows the right loading indicator before the request runs on the io
        // scheduler.
        mainRepo
                .getNews(COUNT, mCurrentPage)
                .map { it.news }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    if (mIsFirstLaunch) {
                        HelpersUI.enableProgressBar(view)
                    } else {
                        swipeRefresh.setRefreshing(true)
                    }
                }
                .subscribe(disposable as DisposableSingleObserver<List<Item>>)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the callbacks from touching views or the adapter after the activity is
        // gone.
        if (disposable != null) {
            (disposable as DisposableSingleObserver<List<Item>>).dispose()
        }
    }

    /**
     * Called by the adapter with the tapped item.
     */
    override fun invoke(item: Item) {
        NewsDetailActivity.start(this, item)
    }

}
