/*
 * Lets the user pick lottery numbers on a main grid, plus extra numbers on a second grid for
 * RAPIDO and G5x36PLUS. Both lists are handed to the listener as one-based numbers. setupValues
 * reads the size limits for gameType and rebuilds the grid adapters. Each tap goes through
 * tableListener or additionalListener, which change the adapter's selection and then run
 * checkNumbers to enable or dim OK. The OK handler checks again and shows a toast instead of
 * closing when the count is wrong. setGameType and the setSelected methods use bound views, so
 * they need onCreate to have run.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.CombinationsAdapter;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class ChooseCombinationDialog extends Dialog{

	@BindView(R.id.numbers) GridView numbers;
	@BindView(R.id.numbersCount) TextView numbersCount;
	@BindView(R.id.gameName) TextView gameName;
	@BindView(R.id.cancel) TextView cancel;
	@BindView(R.id.ok) TextView ok;
	@BindView(R.id.firstPart) TextView firstPart;
	@BindView(R.id.secondPart) TextView secondPart;
	@BindView(R.id.additional) GridView additional;
	@BindView(R.id.header) RelativeLayout header;
	@BindView(R.id.footer) RelativeLayout footer;

	Context context;
	GameType gameType;
	/**
	 * -1 stands for no upper limit. setupValues stores -1 whenever the game type reports a maximum
	 * of 0.
	 */
	Integer maxNumbers = -1;
	Integer minNumbers = -1;
	/**
	 * Passed to the extra grid's adapter when it is built, and as the limit in selectItem and
	 * setSelectedItems.
	 */
	private static final int RAPIDO_MAX_NUMBERS_IN_ADDITIONAL_FIELD = 4;

	public interface OnCombinationChosenListener {
		void OnCombinationChosen(ArrayList<Integer> chosenCombination, ArrayList<Integer> Addition);
	}

	OnCombinationChosenListener listener;

	public void setOnCombinationChosenListener(OnCombinationChosenListener listener) {
		this.listener = listener;
	}

	CombinationsAdapter adapter;

	public ChooseCombinationDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_combination_dialog);
		ButterKnife.bind(this);
		// The dialog always starts as LOTO12x24. A later setGameType call replaces this and reruns
		// setupValues.
		gameType = GameType.LOTO12x24;

		cancel.setOnClickListener(v -> dismiss());
		ok.setOnClickListener(v -> {
			final Boolean validCombo5x36plus = gameType == GameType.G5x36PLUS
					&& getSelectedNumbers().size() >= minNumbers
					&& getSelectedNumbers().size() <= maxNumbers
					&& getAdditional().size() > 0;
			if (gameType != GameType.RAPIDO) {
				// Exact-count case: with no maximum, or a maximum equal to the minimum, exactly
				// minNumbers must be chosen. For example, min 5 and a reported max of 0 (stored as
				// -1) means 4 picks shows the toast and 5 closes the dialog.
				if (maxNumbers == -1 || maxNumbers == minNumbers) {
					if (getSelectedNumbers().size() == minNumbers) {
						listener.OnCombinationChosen(getSelectedNumbers(), getAdditional());
						dismiss();
					} else {
						Toast.makeText(context, context.getString(R.string.choose_min_numbers, minNumbers, context.getResources().getQuantityString(R.plurals.number, minNumbers)), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Range case: any count from minNumbers to maxNumbers inclusive is accepted.
					// For example, 5..7 allows 5, 6 or 7 picks.
					if ((getSelectedNumbers().size() >= minNumbers && getSelectedNumbers().size() <= maxNumbers) || validCombo5x36plus) {
						listener.OnCombinationChosen(getSelectedNumbers(), getAdditional());
						dismiss();
					} else {
						Toast.makeText(context, context.getString(R.string.choose_period_numbers, minNumbers, maxNumbers, context.getResources().getQuantityString(R.plurals.number, maxNumbers)), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// RAPIDO needs exactly eight main numbers and at least one extra number.
				if (getSelectedNumbers().size() == 8 && getAdditional().size() > 0) {
					listener.OnCombinationChosen(getSelectedNumbers(), getAdditional());
					dismiss();
				} else {
					Toast.makeText(context, R.string.choose_numbers_rapido, Toast.LENGTH_SHORT).show();
				}
			}

		});

		// OK starts dimmed and unclickable until checkNumbers, setSelectedCombo or
		// setSelectedPosition enables it.
		disableButton();
		setupValues();
	}

	private void disableButton() {
		ok.setAlpha(0.5f);
		ok.setClickable(false);
		ok.setFocusable(false);
	}

	private void enableButton() {
		ok.setAlpha(1.0f);
		ok.setClickable(true);
		ok.setFocusable(true);
	}

	void setupValues() {
		// Limits come from the current gameType. This must run again after any gameType change,
		// which setGameType does.
		maxNumbers = (gameType.getMaxComboSizeForChecking() == 0) ? -1 : gameType.getMaxComboSizeForChecking();
		minNumbers = gameType.getMinComboSizeForChecking();

		if (maxNumbers == -1 || maxNumbers.equals(minNumbers))
			numbersCount.setText(context.getString(R.string.select_min_numbers, minNumbers, context.getResources().getQuantityString(R.plurals.number, minNumbers)));
		else
			numbersCount.setText(context.getString(R.string.select_period_numbers, minNumbers, maxNumbers, context.getResources().getQuantityString(R.plurals.number, maxNumbers)));
		// G5x36PLUS replaces the count hint that was just set with its own text.
		if (gameType == GameType.G5x36PLUS)
			numbersCount.setText(R.string.description_simple_plus);

		gameName.setText(gameType.getRusName(getContext()));

		// Only these two games get an adapter and listener on the extra grid and have its views
		// made visible. getAdditional relies on this and reads that grid only for the same two
		// games.
		if (gameType == GameType.RAPIDO || gameType == GameType.G5x36PLUS) {
			firstPart.setVisibility(View.VISIBLE);
			secondPart.setVisibility(View.VISIBLE);
			additional.setVisibility(View.VISIBLE);

			additional.setAdapter(new CombinationsAdapter(context, RAPIDO_MAX_NUMBERS_IN_ADDITIONAL_FIELD));
			additional.setNumColumns(5);
			additional.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			additional.setHorizontalSpacing(Helpers.dpToPx(14));
			additional.setOnItemClickListener(additionalListener);
		}

		// A new adapter on each call drops any earlier selection, so calling setGameType clears
		// the user's picks.
		adapter = new CombinationsAdapter(context, GameType.getTicketSize(gameType));

		numbers.setNumColumns(5);
		numbers.setAdapter(adapter);
		numbers.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		numbers.setHorizontalSpacing(Helpers.dpToPx(14));
		numbers.setVerticalSpacing(Helpers.dpToPx(14));
		numbers.setOnItemClickListener(tableListener);
	}

	AdapterView.OnItemClickListener tableListener = (arg0, arg1, position, arg3) -> {
        CombinationsAdapter adapter = (CombinationsAdapter) numbers.getAdapter();

        // An unselected cell is selected only while the count is below the limit: minNumbers when
        // there is no maximum, otherwise maxNumbers. For example, with max 6 and 6 already chosen,
        // tapping a new cell changes nothing. Tapping a selected cell always deselects it.
        if (!adapter.getSelectedPositions().contains(position)) {
            if (maxNumbers == -1) {
                if (getSelectedNumbers().size() < minNumbers)
                    adapter.selectItem(position, minNumbers);
            } else {
                if (getSelectedNumbers().size() < maxNumbers)
                    adapter.selectItem(position, maxNumbers);
            }
        } else
            adapter.deselectItem(position);

        adapter.notifyDataSetChanged();

        checkNumbers();
    };

	/**
	 * Unlike tableListener, this selects without checking the count first and passes the limit to
	 * the adapter instead.
	 */
	AdapterView.OnItemClickListener additionalListener = (arg0, arg1, position, arg3) -> {
        CombinationsAdapter adapter = (CombinationsAdapter) additional.getAdapter();

        if (!adapter.getSelectedPositions().contains(position)) {
            adapter.selectItem(position, RAPIDO_MAX_NUMBERS_IN_ADDITIONAL_FIELD);
        } else {
            adapter.deselectItem(position);
        }

        adapter.notifyDataSetChanged();

        checkNumbers();
    };

	/**
	 * Sets the OK state by game. RAPIDO needs exactly maxNumbers main picks and at least one
	 * extra. G5x36PLUS needs a main count within minNumbers..maxNumbers and at least one extra.
	 * Other games need only a main count within minNumbers..maxNumbers.
	 */
	private void checkNumbers() {
		CombinationsAdapter commonAdapter = (CombinationsAdapter) numbers.getAdapter();
		boolean enabled;
		final int numbersSize = commonAdapter.getSelectedPositions().size();
		if (gameType == GameType.RAPIDO) {
			CombinationsAdapter additionalAdapter = (CombinationsAdapter) additional.getAdapter();
			enabled = numbersSize == maxNumbers && additionalAdapter.getSelectedPositions().size() > 0;
		} else if (gameType == GameType.G5x36PLUS) {
			CombinationsAdapter additionalAdapter = (CombinationsAdapter) additional.getAdapter();
			enabled = !(numbersSize < minNumbers || numbersSize > maxNumbers) && additionalAdapter.getSelectedPositions().size() > 0;
		} else {
			enabled = !(numbersSize < minNumbers || numbersSize > maxNumbers);
		}
		if (enabled) enableButton();
		else disableButton();
	}

	/**
	 * Adapter positions are zero-based, so 1 is added to each. For example, positions [4, 0]
	 * become [5, 1] and, after sorting, [1, 5].
	 */
	ArrayList<Integer> getSelectedNumbers() {
		ArrayList<Integer> temp = ((CombinationsAdapter) numbers.getAdapter()).getSelectedPositions();
		ArrayList<Integer> selectedNumbers = new ArrayList<>();

		for (Integer i : temp)
			selectedNumbers.add(i + 1);
		Collections.sort(selectedNumbers);

		return selectedNumbers;
	}

	/**
	 * Empty for games without the extra grid. Positions are shifted to one-based as with the main
	 * numbers, but the result is not sorted.
	 */
	ArrayList<Integer> getAdditional() {
		ArrayList<Integer> additionalVals = new ArrayList<>();

		if (gameType == GameType.RAPIDO || gameType == GameType.G5x36PLUS) {
			ArrayList<Integer> additionalPositions = ((CombinationsAdapter) additional.getAdapter()).getSelectedPositions();
			for (Integer i : additionalPositions)
				additionalVals.add(i + 1);
		}

		return additionalVals;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
		setupValues();
	}

	/**
	 * Expects one-based numbers and turns them back into positions (7 becomes 6). OK is enabled
	 * only when the count equals maxNumbers exactly.
	 */
	public void setSelectedCombo(ArrayList<Integer> combo) {
		CombinationsAdapter adapter = (CombinationsAdapter) numbers.getAdapter();

		ArrayList<Integer> selectedCombos = new ArrayList<>();
		for (int i : combo)
			selectedCombos.add(i - 1);

		adapter.setSelectedItems(selectedCombos, maxNumbers);
		adapter.notifyDataSetChanged();

		if (selectedCombos.size() == maxNumbers)
			enableButton();
		else
			disableButton();
	}

	/**
	 * Same one-based to position conversion for the extra grid. Here the button state depends only
	 * on whether any extra number was given, not on the main grid.
	 */
	public void setSelectedPosition(ArrayList<Integer> position) {
		CombinationsAdapter adapter = (CombinationsAdapter) additional.getAdapter();

		ArrayList<Integer> selectedPosition = new ArrayList<>();
		for (Integer i : position)
			selectedPosition.add(i - 1);

		adapter.setSelectedItems(selectedPosition, RAPIDO_MAX_NUMBERS_IN_ADDITIONAL_FIELD);
		adapter.notifyDataSetChanged();

		if (selectedPosition.size() > 0) {
			enableButton();
		} else {
			disableButton();
		}
	}

    @Override
    public void show() {
        super.show();
        Helpers.doKeepDialog(this);
    }
}
