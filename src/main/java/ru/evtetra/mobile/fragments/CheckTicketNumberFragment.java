/*
 * Check screen for a ticket identified by its number. The user picks a game, enters a draw number
 * and then the ticket number, whose required length depends on the game. Pressing check validates
 * the number's digits and length, builds a TicketTester from the game, the draw and the number,
 * and opens the result screen. Scan and history buttons sit alongside; scan is hidden on devices
 * without a camera. The game list comes from GameCache and is cached in gamesData.
 */
package ru.evtetra.mobile.fragments;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.CheckScanHistoryActivity;
import ru.evtetra.mobile.activities.CheckTicketResultActivity;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.TicketTester;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;

public class CheckTicketNumberFragment extends CheckBaseFragment {

	private EditText etNumber;

	private View btnCheck;
	protected View btnScan;

	@Override
	protected View getContent(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_check_ticket_number, null);

		btnCheck = v.findViewById(R.id.btnCheck);
		etNumber = (EditText) v.findViewById(R.id.etNumber);
		etNumber.addTextChangedListener(new SimpleTextWatcher());
		// The ticket number stays disabled until checkEnabled sees a draw number.
		etNumber.setEnabled(false);

		ViewHelper.setViewBackStates(etNumber, R.color.black, R.color.black, R.color.hint);

		btnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if (etNumber.getText() != null && etNumber.getText().length() > 0) {
					// -1 marks a number that is not numeric or not of the game's length. The alert states the
					// length the game expects.
					if (getValidateNumber(etNumber.getText().toString(), selectedGame) == -1) {
						showAlert(selectedGame);
						return;
					}

					// Without a draw number nothing opens, but the analytics event below is still
					// sent.
					if (etDrawnum.getText() != null && etDrawnum.getText().length() > 0) {
						TicketTester t = TicketTester.numberSimple(getGame(), Integer.valueOf(etDrawnum.getText().toString()), etNumber.getText().toString().trim());

						CheckTicketResultActivity.display(getActivity(), t);
					}
				}

				MixpanelHelper.track(new MixpanelHelper.Event("CheckTicketCheck"));
			}

			private void showAlert(GameType gametype) {

				new AlertDialog.Builder(getActivity())
						.setTitle(gametype.getRusName())
						.setMessage(NumberFormatter.formatNumber("Внимание! Необходимо вводить %d-значный номер билета полностью, включая нули.",
								Integer.valueOf(getCorrectNumberLength(gametype))))
						.setPositiveButton("Закрыть", null)
						.show();
				// Re-evaluates the button after the alert is shown.
				checkEnabled();
			}
		});

		btnScan = v.findViewById(R.id.btnScan);

		// Hidden when the device reports no camera feature.
		if (!getActivity().getApplicationContext().getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			btnScan.setVisibility(View.GONE);
		}

		v.findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckScanHistoryActivity.display(getActivity());
			}
		});

		return v;
	}

	/**
	 * Returns the parsed number, or -1 if parsing fails, including values beyond the long range.
	 * Numbers whose length differs from the game's length are rejected. Example: with
	 * RUSLOTTO's 8 digits, "123456789" gives -1.
	 */
	private long getValidateNumber(final String string, GameType gametype) {

		long result = -1;

		String s = string;
		try {
			result = Long.parseLong(s);
		} catch (NumberFormatException e) {
			return result;
		}
		s = s.trim();

		int length = getCorrectNumberLength(gametype);

		// Length is checked on the text, not the parsed value, so leading zeros count. Example
		// with the 6-digit default: "012345" passes, while "12345" parses but fails the length
		// check.
		if (s.length() != length) {
			result = -1;
		}

		return result;
	}

	/**
	 * 6 digits for every game, including null, except RUSLOTTO with 8 and GZHL with 13.
	 */
	private int getCorrectNumberLength(GameType gametype) {
		int length = 6;

		if (gametype != null) {
			switch (gametype) {
				case RUSLOTTO:
					length = 8;
					break;
				case GZHL:
					length = 13;
					break;
				default:
					break;
			}
		}

		return length;
	}

	@Override
	protected void checkEnabled() {
		// Once a draw number exists the ticket field is enabled. This method never disables it;
		// only onGameChanged does.
		if (etDrawnum.getText() != null && !etDrawnum.getText().toString().equalsIgnoreCase("")) {
			etNumber.setEnabled(true);
		}
		// The button tracks only whether the ticket number is empty; its format and length are
		// checked on click.
		if (etNumber.getText().toString().isEmpty() || etNumber.getText() == null || etNumber.getText().toString().isEmpty()) {
			btnCheck.setEnabled(false);
		} else {
			btnCheck.setEnabled(true);
		}
	}

	@Override
	protected void onGameChanged(GameType game) {
        if (game != null) {
            etDrawnum.setEnabled(true);
            // selectedGame still holds the previous game here, so switching to a different game
            // clears and disables the ticket number.
            if (!game.equals(selectedGame)) {
                etNumber.setText("");
                etNumber.setEnabled(false);
            }
            int numberLength = getCorrectNumberLength(game);
            // The new filter caps future input at the game's length but leaves existing text
            // alone, hence the trim below. Example: moving from GZHL (13) to the 6-digit default
            // keeps the first 6 characters.
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(numberLength);
            etNumber.setFilters(fArray);
            if (etNumber.length() > numberLength) {
                String newText = etNumber.getText().toString().substring(0,numberLength);
                etNumber.setText(newText);
                // Puts the cursor at the end of the shortened text.
                etNumber.setSelection(newText.length());
            }
        }
	}

	@Override
	protected GameType[] getGamesArray() {
		if (gamesData == null) {
            // Draw game types come from GameCache (called with null), are sorted once and then
            // cached.
            List<GameType> gameTypesList = GameCache.getDrawGameTypeChecking(getActivity(), null);
            gamesData = gameTypesList.toArray(new GameType[gameTypesList.size()]);
            Arrays.sort(gamesData, new GameCache.GameTypeComparator(getActivity()));
		}
		return gamesData;
	}
}
