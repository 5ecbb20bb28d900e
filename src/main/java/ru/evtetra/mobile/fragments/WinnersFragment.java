/*
 * Shows a paged list of winners that grows as the user scrolls to its bottom, and opens a details
 * screen when a row is tapped. Each page comes from a WinnersLoader; onLoadFinished appends it to
 * fullWinnerList, the same list the adapter displays, and advances pageToLoad. isLoading blocks a
 * second request while one runs, and isAllWinnersLoaded stops paging once an empty page arrives.
 * After each result, checkScreenStatus picks which one of progress, empty or list is shown.
 */
package ru.evtetra.mobile.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.WinnerDetailsActivity;
import ru.evtetra.mobile.adapters.WinnersAdapter;
import ru.evtetra.mobile.loaders.WinnersLoader;
import ru.evtetra.mobile.objects.Winner;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.views.AFListView;
import ru.evtetra.mobile.views.VIGenericListView;

public class WinnersFragment extends BaseFragment {
	/**
	 * Set when a loader is created and cleared once its result is handled, so each request's
	 * result is appended at most once.
	 */
	private boolean isLoadingNeeded = false;
	private boolean isAllWinnersLoaded, isLoading;
	private AFListView list;
	private View progress, empty;
	private WinnersAdapter adapter;
	/**
	 * Page number passed to the next loader: it starts at 1 and grows by one for each non-empty
	 * page. type is 100 when the argument is absent and 0 when there are no arguments.
	 */
	private int pageToLoad = 1, type;
	/**
	 * Shared with the adapter, so new rows appear by appending here and calling
	 * notifyDataSetChanged.
	 */
	private LinkedList<Winner> fullWinnerList = new LinkedList<Winner>();

	private enum PageStatus {
		NEED_UPDATE, EMPTY, SHOWING
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			type = args.getInt("type", 100);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_winners, container, false);

		list = (AFListView) v.findViewById(R.id.main_list);
		progress = v.findViewById(R.id.containerWinnersProgress);
		empty = v.findViewById(R.id.containerWinnersEmpty);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView,
					View view, int position, long l) {
				// Ignores positions past the adapter's last item.
				if (adapter != null
						&& adapter.getCount() >= position + 1) {
					Winner item = adapter.getItem(position);
					WinnerDetailsActivity.display(WinnersFragment.this.getActivity(), item);
				}
			}
		});

        list.setOnScrollDownListener(new ScrollerListener());
        // The adapter is created once per fragment instance, so a recreated view reuses it with
        // the rows already loaded.
        if (adapter == null) {
            adapter = new WinnersAdapter(getActivity(), fullWinnerList);
            list.setAdapter(adapter);
        }

		return v;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

			changeScreensVisibility(checkScreenStatus());
            // The loader id comes from the page and the type. With pageToLoad 1, type 100 gives id
            // 2 and any other type gives -2, so each page has its own id and the sign separates
            // the two type groups.
            initLoader(type == 100 ? pageToLoad + 1 : -pageToLoad - 1, null);

	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		isLoading = true;
		// The loading state of the list is changed only while the fragment's view exists.
		if(pageToLoad != -1 && getView() != null)
			list.setLoadingState(isLoading);
		isLoadingNeeded = true;
		return new WinnersLoader(getActivity()
				.getApplicationContext(), type, pageToLoad);
	}
	
	public void onLoadFinished(Loader loader, Object result) {
		super.onLoadFinished(loader, result);

		isLoading = false;
		if(getView() != null)
			list.setLoadingState(isLoading);
		List<Winner> newData = (List<Winner>) result;
		// Every result, null included, is written under the loader's filename, and WinnersLoader
		// reads that file before going to the network.
		LocalPersistence.writeObjectToFile(getActivity(), newData, ((WinnersLoader)loader).getFilename());
		
		// A non-empty page is appended and advances pageToLoad, while an empty page marks the end
		// of the list. Both happen only while isLoadingNeeded is set.
		if (newData != null && isLoadingNeeded) {
			if (!newData.isEmpty()){
				fullWinnerList.addAll(newData);
				++pageToLoad;
				isAllWinnersLoaded = false;
                adapter.notifyDataSetChanged();
			}
			else
				isAllWinnersLoaded = true;
			isLoadingNeeded = false;
		} else if (newData == null && isLoadingNeeded && fullWinnerList.isEmpty()) {
			// A first page that could not be loaded (no network, a server error) ends the loading
			// on the empty screen, and the host says so.
			isAllWinnersLoaded = true;
			isLoadingNeeded = false;
			((BaseActivity) getActivity()).handleError(new Exception(), null);
		}
		changeScreensVisibility(checkScreenStatus());
	}
	
	/**
	 * Later checks override earlier ones. Any loaded row gives SHOWING; with no rows the result is
	 * EMPTY once everything is loaded, and otherwise NEED_UPDATE, which shows progress.
	 */
	private PageStatus checkScreenStatus() {
		PageStatus pageStatus = PageStatus.NEED_UPDATE;
		if (isAllWinnersLoaded && fullWinnerList.isEmpty())
			pageStatus = PageStatus.EMPTY;
		if (!isAllWinnersLoaded && fullWinnerList.isEmpty())
			pageStatus = PageStatus.NEED_UPDATE;
		if (!fullWinnerList.isEmpty())
			pageStatus = PageStatus.SHOWING;
		return pageStatus;
	}

	private void changeScreensVisibility(PageStatus pageStatus) {
		switch (pageStatus) {
		case EMPTY: {
			empty.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			break;
		}
		case NEED_UPDATE: {
			empty.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			break;
		}
		case SHOWING: {
			empty.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	private class ScrollerListener implements VIGenericListView.OnScrollDownListener {

		@Override
		public void onScrolledDown(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Asks for the next page only when more may exist and no load is running; the id
            // formula matches the one in onActivityCreated.
            if (!isAllWinnersLoaded && !isLoading){
                initLoader(type == 100 ? pageToLoad +1 : -pageToLoad-1, null);
            }
		}
	}
}
