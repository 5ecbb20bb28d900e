/*
 * Shows a box offering more tickets for one game: a label with the remaining ticket count and a
 * button that opens MomentaryBuyActivity for the stored game id. setMode stores the game id and
 * type, inflates the layout through init and fills it through refresh, so it must be called before
 * refresh. Only game types where isABCDE() is true get a layout; for any other type the view
 * fields stay null and refresh would dereference them. Ticket counts come from MomentaryTickets.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.MomentaryBuyActivity;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;

public class PobedaMore extends RelativeLayout {

	/**
	 * Read when the button is clicked, not when the listener is set, so a later setMode also
	 * changes where a click leads.
	 */
	protected String gameId;
	protected GameType mGameType;

	protected TextView mLabel;

	protected View mMore;

	protected TextView mCost;

	public PobedaMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PobedaMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PobedaMore(Context context) {
		super(context);
	}

	/**
	 * Each call inflates and attaches another copy of the layout, so the view fields then point at
	 * the newest copy.
	 */
	protected void init() {
		View v = null;
		if (mGameType.isABCDE()) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.abcde_more,
					this, true);
		}
		if (v != null) {
			mLabel = (TextView) v.findViewById(R.id.label);
			mMore = v.findViewById(R.id.more);
			mCost = (TextView) v.findViewById(R.id.txtTicketCost);
		}
	}

	public void refresh() {
		int ticketsCount;
		ticketsCount = MomentaryTickets.getTicketsCount(mGameType);
		// The label is made visible only here; the non-zero branch changes its text and leaves its
		// visibility as it is.
		if (ticketsCount == 0) {
			mLabel.setVisibility(VISIBLE);
			if (mGameType.equals(GameType.G50x50)) {
				// For G50x50 only the label text changes; other types restyle the button instead,
				// and mMore must then be a Button.
				mLabel.setText("Билеты закончились,\n предлагаем купить ещё");
			} else {
				((Button) mMore).setTextColor(getResources().getColor(
						android.R.color.white));
				mMore.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pobeda_more_selector));
			}
		} else {
			// The two words are plural forms picked by ticketsCount and lowercased; with 3 tickets
			// the text is built as "У вас ", the LEFT form, " 3 ", the TICKET form and the closing
			// line.
			mLabel.setText("У вас "
					+ PluralName.LEFT.toString(ticketsCount).toLowerCase()
					+ " "
					+ ticketsCount
					+ " "
					+ PluralName.TICKET.toString(ticketsCount).toLowerCase()
					+ ",\nно всегда можно купить ещё");
		}

		// The listener is replaced on each refresh, so repeated calls never stack click handlers.
		mMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MomentaryBuyActivity.display(getContext(), gameId);
			}
		});
	}

	public void setMode(GameType gameType, String gameId) {
		this.gameId = gameId;
		mGameType = gameType;
		init();
		refresh();
	}

}
