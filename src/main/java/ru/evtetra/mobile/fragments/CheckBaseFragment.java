/*
 * Shared base for the ticket-check screens. It inflates a common layout holding a game spinner and
 * a draw-number field, then inserts the content that the subclass returns from getContent.
 * Subclasses supply the game list and decide when their check button is enabled, and the base
 * calls onGameChanged and checkEnabled whenever the selection or the text changes. refresh shows
 * either a progress view or the main view, depending on whether getGamesArray is empty, and then
 * reapplies the current selection. While the fragment is resumed, a broadcast with action 0
 * triggers refresh, and the calendar picker returns a draw number through onActivityResult.
 */
package ru.evtetra.mobile.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.CheckTicketActivity;
import ru.evtetra.mobile.activities.CheckTicketCalendarActivity;
import ru.evtetra.mobile.adapters.GamesAdapter;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.GamesSpinner;

public abstract class CheckBaseFragment extends BaseFragment {

	/**
	 * Request code passed to the calendar activity; onActivityResult accepts only results that
	 * carry this code.
	 */
	public static final int REQUEST_NUMBER = 7;

	@SuppressWarnings("unused")
	private final String tag = "evtetra.CheckBaseFragment";

    protected GamesSpinner gamesSpinner;
	private GamesAdapter gamesAdapter;
	protected GameType[] gamesData;

	protected EditText etDrawnum;

	private View mMain;
	private View mMainProgress;

	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver;

	/**
	 * Current game. The calendar button passes it on, and onActivityResult requires it before
	 * accepting a draw number.
	 */
	protected GameType selectedGame;
	
	public static boolean NEW_SCAN = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps gamesAdapter, gamesData and selectedGame across activity
		// recreation, so onCreateView reuses the adapter instead of rebuilding it.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_check, container, false);

		mMain = v.findViewById(R.id.main);
		mMainProgress = v.findViewById(R.id.progress_main);

		gamesSpinner = (GamesSpinner) v.findViewById(R.id.gs_games);

		etDrawnum = (EditText) v.findViewById(R.id.etDrawnum);
		// The draw number stays disabled until a game is chosen; setSelectedGame and refresh
		// enable it.
		etDrawnum.setEnabled(false);
		etDrawnum.addTextChangedListener(new SimpleTextWatcher());

		ViewHelper.setViewBackStates(etDrawnum, R.color.black, R.color.black, R.color.hint);

		((ViewGroup) v.findViewById(R.id.containerCheck)).addView(getContent(inflater));

		if (gamesAdapter == null) {
			gamesAdapter = new GamesAdapter(getActivity(), getGamesArray());
		}
		gamesSpinner.init(gamesAdapter, onItemSelectedListener);

        // The cast requires the host to be a CheckTicketActivity. A game preselected there is
        // adopted before refresh, so that refresh can select it in the spinner.
        GameType gameType = ((CheckTicketActivity) getActivity()).gameType;
        if (gameType != null) {
            selectedGame = gameType;
        }

		refresh();

        // Applied after refresh, so that a subclass's onGameChanged clearing the draw field cannot
        // erase it. A value of 0 means the activity passed no draw.
        int resultDraw = ((CheckTicketActivity) getActivity()).drawNumber;
        if (resultDraw != 0 && selectedGame != null) {
            etDrawnum.setText(String.valueOf(resultDraw));
        }

		mFilter = new IntentFilter("ru.evtetra.mobile.activities.MainActivity.INTENT_FILTER");

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 is the fallback when the extra is absent, so only an explicit action 0 causes
				// a refresh.
				int action = intent.getIntExtra("MainActivity_Action", -1);
				switch (action) {
					case 0:
						refresh();
						break;
					default:
						break;
				}
			}
		};
		
		v.findViewById(R.id.ivCalendar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckTicketCalendarActivity.display(CheckBaseFragment.this.getActivity(), selectedGame, REQUEST_NUMBER);
			}
		});

		return v;
	}

	private GamesSpinner.OnItemSelectedListener onItemSelectedListener = new GamesSpinner.OnItemSelectedListener() {
		@Override
		public void onItemSelected(GameType game) {
			CheckBaseFragment.this.setSelectedGame(game);
		}
	};

	/**
	 * Enables the field and notifies the subclass only for a non-null game that differs from the
	 * current one. The draw number is cleared on every call, even when the same game is picked
	 * again.
	 */
	private void setSelectedGame(GameType game) {
		if (game != null && !game.equals(selectedGame)) {
			etDrawnum.setEnabled(true);
			// onGameChanged runs before selectedGame is updated, so a subclass can compare the new
			// game with the previous one.
			onGameChanged(game);
		}
		etDrawnum.setText("");
		selectedGame = game;
	}

	protected void refresh() {
		if (getGamesArray().length > 0) {
			mMainProgress.setVisibility(View.GONE);
			mMain.setVisibility(View.VISIBLE);
			if (gamesAdapter == null) {
				gamesAdapter = new GamesAdapter(getActivity(), getGamesArray());
				gamesSpinner.init(gamesAdapter, onItemSelectedListener);
			} else {
				gamesAdapter.setGames(getGamesArray());
			}
			boolean gameSelected = false;
			if (getGame() != null && getGamesArray() != null) {
				for (GameType gameTypeInList : getGamesArray()) {
					// Identity comparison is enough because GameType values are enum constants.
					if (gameTypeInList == getGame()) {
						gameSelected = true;
						etDrawnum.setEnabled(true);
						
						selectedGame = getGame();
						onGameChanged(getGame());
						gamesSpinner.setSelected(getGame());
					}
				}
			}
			// If the previous game is not in the current list, the selection is reset and the
			// subclass is notified with null.
			if (!gameSelected) {
				
				selectedGame = null;
				onGameChanged(null);
				gamesSpinner.setSelected(null);
			}
		} else {
			mMainProgress.setVisibility(View.VISIBLE);
			mMain.setVisibility(View.GONE);
		}
	}

	public GameType getGame() {
		// Returns null while the list is empty, so refresh treats the selection as absent until
		// games are loaded.
		return getGamesArray().length == 0 ? null : selectedGame;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on resume and removed on pause, so refresh broadcasts reach the fragment only
		// while it is resumed.
		LocalBroadcaster.registerReceiver(getActivity(), mReceiver, mFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_NUMBER && resultCode == Activity.RESULT_OK) {
			// 0 means no number was returned. A result that arrives with no game selected is
			// ignored.
			int res = data.getIntExtra("draw_number", 0);
			if (res != 0 && selectedGame != null) {
				etDrawnum.setText(String.valueOf(res));
				checkEnabled();
			}
		
		}
		
		
	}


	protected abstract View getContent(LayoutInflater inflater);

	protected abstract void checkEnabled();

	protected abstract void onGameChanged(GameType game);

	protected abstract GameType[] getGamesArray();

	/**
	 * Text listener shared with subclasses; every edit re-runs checkEnabled.
	 */
	class SimpleTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			checkEnabled();
		}
	}

}
