/*
 * Base fragment for a game's ticket list that shows either a loading screen or the game screen.
 * onCreate reads the saved position and lock flag and the ticket and game id arguments, and builds
 * a receiver for the subclass's intent filter that handles refresh, lock and unlock messages.
 * onCreateView resolves the game type, and onActivityCreated then finds the views and calls
 * setScreenState. When MomentaryTickets has tickets for the game the list is refreshed at once;
 * otherwise TicketLoader runs the subclass's loadTickets, stores the result in
 * MomentaryTickets.MAP and rebuilds the list. Subclasses supply customize, setList,
 * getIntentFilter and loadTickets, and their list view must implement Lockable.
 */
package ru.evtetra.mobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.Lockable;

public abstract class AbcdeBaseFragment extends Fragment {

	private static final String old = "old";

	private static final int OLD_TYPE_UNKNOWN = -1;
	private static final int OLD_TYPE_EMPTY = 0;
	private static final int OLD_TYPE_NON_EMPTY = 1;

	protected String gameId;
	protected GameType gameType;
	protected int currentItem = -1;

	private View loadScreen;
	private View gameScreen;
	private View progressBar;
	private View loadText;
	private View repeatButton;
	protected View root;
	protected Ticket mTicket;
	protected AdapterView list;
	protected TextView leftCount;
	protected boolean lockList = false;
	protected boolean isTablet;
	protected BroadcastReceiver mReceiver;
	private IntentFilter mFilter;
	/**
	 * Ids of broadcasts already handled, so a repeated intent with the same id is dropped; it only
	 * grows during the fragment's life.
	 */
	private ArrayList<Integer> receivedIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receivedIds = new ArrayList<>();
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (savedInstanceState != null) {
			currentItem = savedInstanceState.getInt("position", -1);
			lockList = savedInstanceState.getBoolean("locked");
		}
		mFilter = new IntentFilter(getIntentFilter());
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Intents without an id (-1) bypass the duplicate check and are always handled.
				int intentId = intent.getIntExtra("intent_id", -1);
				// Ignore intents that were already handled
				if (intentId != -1) {
					for (Integer i : receivedIds) {
						if (i == intentId)
							return;
					}
					receivedIds.add(intentId);
				}
				int action = intent.getIntExtra("action", -1);
				switch (action) {
					// Action 0 asks the subclass to refresh an item, 1 fixes the screen
					// orientation and locks the list at the given position, 2 unlocks it at that
					// position.
					case 0:
						onRefreshItem(intent);
						break;
					case 1:
						ViewHelper.lockOrientation(getActivity(), true);
						currentItem = intent.getIntExtra("position", 0);
						((Lockable) list).lock();
						break;
					case 2:
						currentItem = intent.getIntExtra("position", 0);
						((Lockable) list).unlock();
						break;
				}
			}
		};
		Bundle args = getArguments();
		if (args != null) {
			mTicket = (Ticket) args.getSerializable("ticket");
			gameId = args.getString("game_id");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is only listening between onStart and onStop, so broadcasts sent while the
		// fragment is stopped are not handled.
		LocalBroadcaster.registerReceiver(getActivity(), mReceiver, mFilter);
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(mReceiver);
		super.onStop();
	}

	protected void onRefreshItem(Intent intent) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// gameId comes from the arguments read in onCreate, so it is null here if none were
		// passed.
		gameType = GameCache.getGameType(getActivity(), gameId);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// Expects the host activity to be a BaseActivity; the menu setting is skipped when it has
		// no menu.
		if (((BaseActivity) getActivity()).getMenu() != null) {//Блокировка Слайдинг меню
			((BaseActivity) getActivity()).getMenu().setTouchModeAbove(2);
		}
		findViews(savedInstanceState);
		setScreenState();
		// A given ticket triggers a reload even if setScreenState just found cached tickets or
		// started a loader.
		if (mTicket != null) {
			new TicketLoader(gameType).execute();
		}
	}

	/**
	 * Runs after onCreateView has produced the view, and does nothing if there is no view. The
	 * layout must contain every id looked up here, since repeatButton is used without a null
	 * check.
	 */
	private void findViews(Bundle savedInstanceState) {
		View v = getView();
		if (v != null) {
			root = v.findViewById(R.id.root);
			list = (AdapterView) v.findViewById(R.id.list);
			leftCount = (TextView) v.findViewById(R.id.leftCount);
			loadScreen = v.findViewById(R.id.containerLoad);
			gameScreen = v.findViewById(R.id.containerGame);
			progressBar = v.findViewById(R.id.loadProgress);
			loadText = v.findViewById(R.id.txtLoadResult);
			repeatButton = v.findViewById(R.id.btnLoadRepeat);
			repeatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new TicketLoader(gameType).execute();
				}
			});
			customize();
			// With no given ticket the list and counter are built right away from whatever is
			// cached; otherwise they wait for the loader.
			if (mTicket == null) {
				setList(savedInstanceState);
				refreshCount();
			}
		}
	}

	protected void onTicketLoaderPreExecute() { }

	protected void onTicketLoaderPostExecute(List<Ticket> tickets) { }

	/**
	 * Requires both an activity and its launch intent; without them nothing is refreshed or
	 * loaded.
	 */
	private void setScreenState() {
		if (getActivity() != null && getActivity().getIntent() != null) {
			int globalCount = MomentaryTickets.getTicketsCount(gameType);
			if (globalCount > 0) {
				refreshAdapter();
				refreshCount();
			} else {
				new TicketLoader(gameType).execute();
			}
		}
	}

	protected void refreshAdapter() {
	}

	/**
	 * The first letter of the plural "left" word is upper-cased and the rest lower-cased. For
	 * count 3 the text is that word, a space, "3", a space, then the lowercase plural ticket word.
	 * A count of zero hides the label.
	 */
	protected void refreshCount() {
		int count = MomentaryTickets.getTicketsCount(gameType);
		if (count == 0) {
			leftCount.setVisibility(View.GONE);
		} else {
			leftCount.setVisibility(View.VISIBLE);
			String txt = PluralName.LEFT.
				toString(count).
				substring(0, 1).
				toUpperCase() +
				PluralName.LEFT.
					toString(count).
					substring(1).
					toLowerCase() +
				" ";
			String ticket = " " + PluralName.TICKET.toString(count).toLowerCase();
			leftCount.setText(txt + count + ticket);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list's lock flag and selected position, which onCreate restores into lockList
		// and currentItem.
		boolean locked = ((Lockable) list).isLocked();
		outState.putBoolean("locked", locked);
		currentItem = list.getSelectedItemPosition();
		outState.putInt("position", currentItem);
	}

	protected abstract void customize();

	protected abstract void setList(Bundle savedInstanceState);

	public abstract String getIntentFilter();

	protected abstract List<Ticket> loadTickets();

	protected class TicketLoader extends BaseTask<Void, Void, List<Ticket>> {

		/**
		 * Captured when the loader is built, so the result is stored under the game type current
		 * at that moment.
		 */
		private GameType gameType;

		public TicketLoader(GameType gameType) {
			this.gameType = gameType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadScreen.setVisibility(View.VISIBLE);
			gameScreen.setVisibility(View.GONE);
			loadText.setVisibility(View.GONE);
			repeatButton.setVisibility(View.GONE);
			// The spinner is shown only when the list already has an adapter with no items; a list
			// with no adapter gets none.
			if (list.getAdapter() != null && list.getAdapter().getCount() == 0) {
				progressBar.setVisibility(View.VISIBLE);
			}

			onTicketLoaderPreExecute();
		}

		@Override
		protected List<Ticket> work() {
			return loadTickets();
		}

		@Override
		protected void onPostExecute(List<Ticket> result) {
			super.onPostExecute(result);
			// On an empty or missing result the load screen stays up with the message and repeat
			// button, and nothing is cached.
			if (result == null || result.isEmpty()) {
				loadText.setVisibility(View.VISIBLE);
				repeatButton.setVisibility(View.VISIBLE);
			} else {
				loadScreen.setVisibility(View.GONE);
				gameScreen.setVisibility(View.VISIBLE);
				MomentaryTickets.MAP.put(gameType, result);
				setList(null);
				// Runs after the result has been stored in MomentaryTickets.MAP, so it recounts
				// the game's tickets and refreshes the adapter and counter instead of starting
				// another load.
				setScreenState();
			}
			progressBar.setVisibility(View.GONE);

			onTicketLoaderPostExecute(result);
		}
	}

}
