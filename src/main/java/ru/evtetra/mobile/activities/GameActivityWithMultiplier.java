/*
 * Lets a game screen pick either a number of draws or a multiplier from the one shared `roll`
 * view, swapping its adapter and selection listener each time one of the two buttons is clicked.
 * The chosen values live in `draws` and `multi`, which the `getDraws`/`getMulti` overrides hand
 * back to the base class, and `onRollChanged` is the hook called after every pick. The multiplier
 * is kept across recreation through the saved Bundle, while `draws` is re-read from the base class
 * on restore. `getDisplayIntent` chooses the concrete screen from the game type.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.MultiplierAdapter;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.stuff.GameType;

public abstract class GameActivityWithMultiplier extends GameActivity {

	private NumericAdapter drawAdapter;
	private MultiplierAdapter multiAdapter;

	private final View.OnClickListener listenerDraw = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter and listener are swapped only when the other list is showing; clicking
			// the same button again just toggles the selector container.
			if (roll.getAdapter() != drawAdapter) {
				verticalRollSelector.setText("ВЫБРАТЬ ТИРАЖ");
				verticalRollSelector.setTag(false);
				roll.setAdapter(drawAdapter);
				roll.setSelection(drawAdapter.getIndexOfItem(draws));
				roll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Position indexes `getMultiDraws()`, the same array `drawAdapter` was
						// built from; the base class is told through `setDraws` and the local copy
						// is updated because `getDraws` is overridden to return it.
						setDraws(gameInfo.getMultiDraws()[position]);
						draws = gameInfo.getMultiDraws()[position];
						onRollChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
			toggleSelection();
		}
	};

	private final View.OnClickListener listenerMultiplier = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (roll.getAdapter() != multiAdapter) {
				verticalRollSelector.setText("ВЫБРАТЬ МНОЖИТЕЛЬ");
				verticalRollSelector.setTag(true);
				roll.setAdapter(multiAdapter);
				roll.setSelection(multiAdapter.getIndexOfItem(multi));
				roll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The item id, not the position, is taken as the multiplier value and
						// shown as, for example, "x3".
						txtMultiplier.setText("x" + String.valueOf(id));
						multi = (int) id;
						onRollChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
			toggleSelection();
		}
	};

	private int draws = 1;
	private int multi = 1;

	public static void display(Context context, GameType gameType, Bet bet) {
		context.startActivity(getDisplayIntent(context, gameType, bet));
	}

	public static Intent getDisplayIntent(Context context, GameType gameType, Bet bet) {
		// Game types not listed in the switch leave `clazz` null.
		Class clazz = null;
		switch (gameType) {
			case KENO:
				clazz = KenoActivity.class;
				break;
			case RAPIDO:
			case LOTO12x24:
				clazz = RapidoActivity.class;
				break;
			case TOP3:
				clazz = Top3Activity.class;
				break;
		}
		Intent intent = new Intent(context, clazz);
		// The game type travels under the key "comb_size".
		intent.putExtra("comb_size", gameType);
		if (bet != null)
			intent.putExtra("bet", bet);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `gameInfo` is expected to be set by the base `onCreate`; without it the screen closes at
		// once.
		if (gameInfo == null) {
			finish();
		} else {
			if (savedInstanceState != null) {
				multi = savedInstanceState.getInt("multiplier", 1);
				txtMultiplier.setText("x" + String.valueOf(multi));
			} else
				txtMultiplier.setText("x1");
			multiAdapter = getMultiplierAdapter();
			drawAdapter = new NumericAdapter(gameInfo.getMultiDraws(), R.layout.item_roll_vertical);

			setMultiplierVisibility(true);
			setCombinationsVisibility(false);

			setDrawsClickListener(listenerDraw);

			setMultiplierClickListener(listenerMultiplier);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("multiplier", multi);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// The restored draw count comes from the base class's own value.
		if (state != null)
			draws = super.getDraws();
	}

	@Override
	public void onBackPressed() {
		// While the selector is open, Back closes it and resets the value of whichever list is
		// showing to 1, with selection 0, instead of leaving the screen.
		if (containerDraw != null && containerDraw.getVisibility() == View.VISIBLE) {
			toggleSelection();
			if (roll.getAdapter() instanceof MultiplierAdapter) {
				txtMultiplier.setText("x" + String.valueOf(1));
				multi = 1;
			} else {
				setDraws(1);
				draws = 1;
			}
			roll.setSelection(0);
		} else
			super.onBackPressed();
	}

	/**
	 * Package-private so subclasses can return a differently built adapter.
	 */
	MultiplierAdapter getMultiplierAdapter() {
		return new MultiplierAdapter(gameInfo.getMultipliers(), R.layout.item_roll_vertical, 0, false);
	}

	@Override
	int getDraws() {
		return draws;
	}

	@Override
	int getMulti() {
		return multi;
	}

	/**
	 * Empty by default; called after each draw or multiplier selection.
	 */
	void onRollChanged() {
	}
}
