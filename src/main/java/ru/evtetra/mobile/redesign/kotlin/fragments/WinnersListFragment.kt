/*
 * Shows a paged list of winners of one Type, fetching COUNT items per page from mainRepo and
 * appending them to a list shared with WinnersListAdapter. A scroll listener asks for the next
 * page near the end of the list, and swipe-to-refresh reloads from page 1. The mCurrentPage and
 * mNeedToLoadMore fields keep the paging state: they are advanced before each request, then
 * confirmed or rolled back when the request succeeds or fails. Up to MAX_STORE_AMOUNT pages are
 * written to saved state as JSON and restored without a network call.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import javax.inject.Inject

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity
import ru.evtetra.mobile.redesign.kotlin.WinnerActivity
import ru.evtetra.mobile.redesign.kotlin.adapters.WinnersListAdapter
import ru.evtetra.mobile.redesign.kotlin.models.winners.WinnerInfo
import ru.evtetra.mobile.redesign.kotlin.models.winners.Winners
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils
import ru.evtetra.mobile.redesign.utils.HelpersUI
import ru.evtetra.mobile.redesign.utils.WrapContentLinearLayoutManager

/**
 * The class itself is the (WinnerInfo) -> Unit handed to the adapter as its item callback.
 */
class WinnersListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, (WinnerInfo) -> Unit {

	/**
	 * apiName is the first argument passed to mainRepo.getWinners.
	 */
	enum class Type(val apiName: String) : Serializable {
		ALL("new"),
		LUCKY("lucky")
	}

	private var mType: Type? = null
	private var mWinners: ArrayList<WinnerInfo>? = null
	private var mAdapter: WinnersListAdapter? = null
	private var mLayoutManager: WrapContentLinearLayoutManager? = null

	/**
	 * One-based page number: loadMore raises it, onRefresh resets it to 1, and onError lowers it
	 * again after a failed later page.
	 */
	private var mCurrentPage = 1
	/**
	 * Gates paging: set true after a non-empty page, false when a page comes back empty or once
	 * loadMore starts, so repeated scroll events don't stack requests.
	 */
	private var mNeedToLoadMore: Boolean = false

	@Inject lateinit var mainRepo: MainRepo

	override fun inject() {
		super.inject()
		component.inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val v = inflater.inflate(R.layout.fragment_winners_list, container, false)
		// Requires the ARG_TYPE argument that newInstance sets; without it this line throws.
		mType = arguments!!.getSerializable(ARG_TYPE) as Type
		mWinners = ArrayList()
		val context = activity as Context
		mLayoutManager = WrapContentLinearLayoutManager(context)
		// The adapter gets the same list instance, so later changes to mWinners plus the notify
		// calls update it directly.
		mAdapter = WinnersListAdapter(mWinners!!, this)

		return v
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
		requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = mLayoutManager
		requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
		requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity as Context).build())
		requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
			internal var visibleItemCount: Int = 0
			internal var totalItemCount: Int = 0
			internal var pastVisiblesItems: Int = 0

			override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
				visibleItemCount = mLayoutManager!!.childCount
				totalItemCount = mLayoutManager!!.itemCount
				pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()
				// Request the next page once the user is within half a page of the end
				if (visibleItemCount + pastVisiblesItems + COUNT / 2 >= totalItemCount) {
					if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing && mNeedToLoadMore) {
						loadMore()
						mNeedToLoadMore = false
					}
				}
			}
		})

		HelpersUI.enableProgressBar(view)
		// A fresh start fetches page 1, while a restore rebuilds the list from the saved JSON.
		if (savedInstanceState == null)
			load()
		else {
			mWinners!!.clear()
			mWinners!!.addAll(CMSLotteryUtils.GSON.get().fromJson(savedInstanceState.getString(SAVED_LIST), object : TypeToken<ArrayList<WinnerInfo>>() {

			}.type))
			mCurrentPage = savedInstanceState.getInt(SAVED_PAGE)
			mNeedToLoadMore = savedInstanceState.getBoolean(SAVED_NEED_TO_LOAD_MORE)
			mAdapter!!.notifyDataSetChanged()
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Only the first MAX_STORE_AMOUNT pages are kept in the saved state
		outState.putString(SAVED_LIST, CMSLotteryUtils.GSON.get().toJson(ArrayList(mWinners!!.subList(0, Math.min(COUNT * MAX_STORE_AMOUNT, mWinners!!.size)))))
		// With mCurrentPage 5 this saves page 2 and need_to_load_more true (2 < 5), so scrolling
		// after a restore resumes at page 3, after the 40 kept items.
		outState.putInt(NewsListActivity.SAVED_PAGE, Math.min(mCurrentPage, MAX_STORE_AMOUNT))
		outState.putBoolean(NewsListActivity.SAVED_NEED_TO_LOAD_MORE, mNeedToLoadMore || MAX_STORE_AMOUNT < mCurrentPage)
	}

	override fun onRefresh() {
		mCurrentPage = 1
		load()
	}

	private fun loadMore() {
		// The page is raised before load so the request asks for the next page; onError undoes
		// this on failure.
		mCurrentPage++
		load()
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
	}

	private fun load() {
		mainRepo.getWinners(mType!!.apiName, COUNT, mCurrentPage)
				.compose(RxLifecycle.bindUntilEvent<Winners, FragmentEvent>(lifecycle(), FragmentEvent.DESTROY_VIEW))
				.map { it.people }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( object : DisposableSingleObserver<List<WinnerInfo>>(){

					override fun onSuccess(items: List<WinnerInfo>) {
						if (view != null)
							HelpersUI.disableProgressBar(view)
						requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
						// An empty page marks the end: the adapter gets isEndReached and one
						// inserted position at the end of the list.
						if (items.isEmpty()) {
							mNeedToLoadMore = false
							mAdapter!!.isEndReached = true
							mAdapter!!.notifyItemInserted(mWinners!!.size)
						} else {
							// Page 1, from the first load or a refresh, replaces the whole list
							// instead of appending.
							if (mCurrentPage == 1) {
								mWinners!!.clear()
								mWinners!!.addAll(items)
								mAdapter!!.notifyDataSetChanged()
							} else if (!mWinners!!.containsAll(items)) {
								mWinners!!.addAll(items)
								mAdapter!!.notifyItemRangeInserted(mWinners!!.size - items.size, items.size)
							}
							mNeedToLoadMore = true
						}
					}

					override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Rolls the page back and re-enables paging, so the next scroll retries
                        // the same page.
                        if (mCurrentPage > 1) {
                            mCurrentPage--
                            mNeedToLoadMore = true
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
						if (view != null)
							HelpersUI.disableProgressBar(view)
					}
                })
	}

	/**
	 * Called by the adapter with the chosen winner and opens WinnerActivity for it.
	 */
	override fun invoke(winner: WinnerInfo) {
		WinnerActivity.start(activity!! as Context, winner)
	}

	companion object {

		val ARG_TYPE = "type"
		val SAVED_LIST = "list"
		val SAVED_PAGE = "page"
		val SAVED_NEED_TO_LOAD_MORE = "need_to_load_more"

		val MAX_STORE_AMOUNT = 2

		val COUNT = 20

		/**
		 * Puts the type in the arguments bundle, where onCreateView reads it back.
		 */
		fun newInstance(type: WinnersListFragment.Type): WinnersListFragment {
			val fragment = WinnersListFragment()

			val bundle = Bundle()
			bundle.putSerializable(ARG_TYPE, type)
			fragment.arguments = bundle

			return fragment
		}
	}
}
