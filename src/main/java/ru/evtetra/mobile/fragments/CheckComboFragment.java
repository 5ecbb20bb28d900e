/*
 * Check screen where the user enters a full combination for one of six fixed draw games, along
 * with a draw number. The combination input and the draw field both feed checkEnabled, which
 * enables the check button only when the input is filled and the draw field is non-empty. Pressing
 * the button builds a TicketTester from the input and opens the result screen, or shows an error
 * dialog.
 */
package ru.evtetra.mobile.fragments;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Arrays;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.CheckTicketResultActivity;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.TicketTester;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.CombinationInput;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.Top3NumericTable;
import ru.evtetra.mobile.views.Top3View;

public class CheckComboFragment extends CheckBaseFragment {

	CombinationInput input;

	View btnCheck;

	
	@Override
	protected View getContent(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_check_combination, null);
		
		btnCheck = v.findViewById(R.id.btnCheck);
		
		btnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onCheck();
				
				// The analytics event is sent after every press, whether or not the check went
				// ahead.
				MixpanelHelper.track(new MixpanelHelper.Event("CheckTicketCheck"));
			}
		});
		
		input = (CombinationInput) v.findViewById(R.id.comboInput);
		
		
		input.setClickListener(new NumericTable.OnSelectedCellsChanged() {
			
			@Override
			public boolean onSelectedChanged(NumericTable view) {
				checkEnabled();
				return true;
			}
		}, new Top3View.OnSelectedCellsChanged() {
			@Override
			public void onSelectedChanged(Top3View view, Top3NumericTable table) {
				checkEnabled();
			}
		});

		// Refreshes only after input and btnCheck exist, because refresh calls onGameChanged,
		// which uses both.
		refresh();
		
		return v;
	}

	
	@Override
	protected void onGameChanged(GameType game) {
        // A new game resets the input and disables the button. With null, only the draw field is
        // cleared and the input is hidden.
        if (game != null) {
            input.setCurrentGame(game);
            input.clear();
            btnCheck.setEnabled(false);
        }
        etDrawnum.setText("");
        input.setVisibility(game == null ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void checkEnabled() {
		if (!input.isFilled() || etDrawnum.getText() == null || etDrawnum.getText().toString().isEmpty()) {
			btnCheck.setEnabled(false);
		} else {
			btnCheck.setEnabled(true);
		}
	}

	@Override
	protected GameType[] getGamesArray() {
		if (gamesData == null) {
			// Built once and cached in gamesData, then sorted with GameCache's comparator for the
			// host activity.
			gamesData = new GameType[]{
					GameType.LOTO12x24,
					GameType.RAPIDO,
					GameType.G5x36,
					GameType.G6x45,
					GameType.G6x49,
					GameType.G7x49
			};
			Arrays.sort(gamesData, new GameCache.GameTypeComparator(getActivity()));
		}
		return gamesData;
	}
	
	public void onCheck() {
		if (etDrawnum.getText() != null) {
			// The draw field must hold digits here; checkEnabled keeps the button disabled while
			// the field is empty.
			TicketTester ticketTester = input.getTester(Integer.valueOf(etDrawnum.getText().toString()));
	        // Both a null tester and an unfilled input lead to the error dialog.
	        if (ticketTester != null && input.isFilled()) {
	            CheckTicketResultActivity.display(getActivity(), ticketTester);
	        }else {
				new AlertDialog.Builder(getActivity())
					.setTitle("Ошибка")
					.setMessage("Требуется заполнение всех игровых полей.")
					.setPositiveButton("Закрыть", null)
					.show();
	        }
		}
	}
	
}
