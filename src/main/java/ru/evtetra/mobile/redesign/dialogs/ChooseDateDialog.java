/*
 * Shows a calendar for picking one date and passes the chosen day's Calendar to the listener when
 * OK is pressed. The five-argument constructor selects a range mode through dateId. The start mode
 * caps the selection at secondDate and preselects firstDate. The end mode caps it at today, sets
 * firstDate as the minimum when that date is in the past, and preselects secondDate. With the
 * one-argument constructor, the cap is today and today is preselected.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Date;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class ChooseDateDialog extends Dialog {

	@BindView(R.id.year) TextView yearText;
	@BindView(R.id.date) TextView dateText;
	@BindView(R.id.calendar) MaterialCalendarView calendarView;
	@BindView(R.id.ok) TextView ok;
	@BindView(R.id.cancel) TextView cancel;
	Context context;

	/**
	 * These are only compared for equality. A dateId matching none of the three sets no limits and
	 * preselects nothing, but the calendar is still moved to secondDate.
	 */
	private final static int NO_DATE_DIALOG = 426;
	public final static int START_DATE_DIALOG = 522;
	public final static int END_DATE_DIALOG = 114;

	private int dateId = NO_DATE_DIALOG;
	private GameType gameType;

	public interface OnDateChosenListener {
		void OnDateChosen(Calendar date);
	}

	public void setOnDateChosenListener(OnDateChosenListener listener) {
		this.listener = listener;
	}

	private OnDateChosenListener listener;
	private Calendar firstDate;
	private Calendar secondDate;

	public ChooseDateDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ChooseDateDialog(Context context, int dateId, GameType gameType, Calendar firstDate, Calendar secondDate) {
		super(context);
		this.dateId = dateId;
		this.gameType = gameType;
		this.firstDate = firstDate;
		this.secondDate = secondDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_draw_dialog);
		ButterKnife.bind(this);

		if (dateId != NO_DATE_DIALOG) {
			if (dateId == START_DATE_DIALOG) {
				calendarView.state().edit().setMaximumDate(secondDate).commit();
				calendarView.setSelectedDate(firstDate);
			} else if (dateId == END_DATE_DIALOG) {
				final MaterialCalendarView.StateBuilder state = calendarView.state().edit().setMaximumDate(Calendar.getInstance());
				// The minimum is set only when firstDate is in the past. This keeps a future
				// firstDate from becoming later than the maximum of today.
				if (firstDate.before(Calendar.getInstance()))
					state.setMinimumDate(firstDate);
				state.commit();
				calendarView.setSelectedDate(secondDate);
			}
		} else {
			calendarView.state().edit().setMaximumDate(Calendar.getInstance()).commit();
		}

		// Draws today's date in a fixed text color, whether or not it is selected.
		calendarView.addDecorator(new DayViewDecorator() {
			@Override
			public boolean shouldDecorate(CalendarDay day) {
				return day.equals(CalendarDay.today());
			}

			@Override
			public void decorate(DayViewFacade view) {
				view.addSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")));
			}
		});
		calendarView.setHeaderTextAppearance(Color.BLACK);
		calendarView.setShowOtherDates(7);
		calendarView.setOnDateChangedListener((widget, date, selected) -> {
            dateText.setText(getHeader(date.getCalendar()));
            yearText.setText(String.valueOf(date.getYear()));
        });

		String[] months = getContext().getResources().getStringArray(R.array.months);
		// Starts from the current time rather than from a preselected date.
		dateText.setText(getHeader(Calendar.getInstance()));
		Calendar c = Calendar.getInstance();
		yearText.setText(String.valueOf(c.get(Calendar.YEAR)));
		calendarView.setTitleMonths(months);
		calendarView.invalidate();

		if (dateId == NO_DATE_DIALOG)
			calendarView.setSelectedDate(new Date(Calendar.getInstance().getTimeInMillis()));

		cancel.setOnClickListener(v -> dismiss());

		// The date is read from the calendar's selection at click time, after dismiss has been
		// called.
		ok.setOnClickListener(v -> {
            dismiss();
            listener.OnDateChosen(calendarView.getSelectedDate().getCalendar());
        });

		// In range modes, moves the calendar view to the preselected date.
		if (dateId != NO_DATE_DIALOG)
			calendarView.setCurrentDate(dateId == START_DATE_DIALOG ? firstDate : secondDate);
	}

    @Override
    public void show() {
        // On a dialog that is already open, a second show call neither shows it again nor calls
        // doKeepDialog again.
        if (!isShowing()) {
            super.show();
            Helpers.doKeepDialog(this);
        }
    }

	/**
	 * Joins the weekday name, the day number and the month name with no separator, so any spacing
	 * must come from the resource strings. For example, Sunday the 5th of January gives
	 * weekdays_shortened[0] + "5" + months_shortened[0].
	 */
	private String getHeader(Calendar date) {
		Integer dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
		Integer dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
		Integer monthOfYear = date.get(Calendar.MONTH);
		return getDayOfWeekName(dayOfWeek) + dayOfMonth + getShortenedMonthName(monthOfYear);
	}

	/**
	 * Converts the zero-based Calendar.MONTH to 1..12, then indexes at month - 1, so the index
	 * equals the input. Values outside 0..11 return the fallback text, and the array needs at
	 * least 12 entries.
	 */
	private String getShortenedMonthName(Integer monthOfYear) {
		Integer month = monthOfYear + 1;
		String months_shortened[] = getContext().getResources().getStringArray(R.array.months_shortened);
		switch (month) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				return months_shortened[month - 1];
		}

		return " unknown";
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 and maps to indices 0..6, so the array is
	 * expected to start with Sunday. Any other value returns the fallback text.
	 */
	private String getDayOfWeekName(Integer dayOfWeek) {
		String weekdays_shortened[] = getContext().getResources().getStringArray(R.array.weekdays_shortened);
		switch (dayOfWeek) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				return weekdays_shortened[dayOfWeek - 1];
		}

		return "unknown, ";
	}
}
