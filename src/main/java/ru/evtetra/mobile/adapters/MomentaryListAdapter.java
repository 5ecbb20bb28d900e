/*
 * Lists instant games from GameCache, one row per game. Each row shows background and logo images,
 * the game name, the super-prize hint, the prize value, the ticket price and a badge counting held
 * tickets. The game list is read once in the constructor, so later cache changes appear only in a
 * new adapter. Rows are recycled through the Holder tag.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.NumberFormatter;

public class MomentaryListAdapter extends BaseAdapter {

	private List<InstantGame> instantGames;

	private Context mContext;

	private LayoutInflater inflater;

	public MomentaryListAdapter(Context context) {
		mContext = context;

		inflater = LayoutInflater.from(mContext);

		// Snapshot taken once; getCount and getItem both read this list.
		instantGames = GameCache.getInstantGames(mContext);
	}

	@Override
	public int getCount() {
		return instantGames.size();
	}

	@Override
	public InstantGame getItem(int i) {
		return instantGames.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		Holder h;

		if (view == null) {
			view = inflater.inflate(R.layout.item_momentary_game, viewGroup, false);

			h = new Holder();
			h.imageView = (ImageView) view.findViewById(R.id.imgLogo);

			h.firstText = (TextView) view.findViewById(R.id.txtTitle);
			h.secondText = (TextView) view.findViewById(R.id.txtPrizeName);
			h.thirdText = (TextView) view.findViewById(R.id.txtPrize);
			h.fourthText = (TextView) view.findViewById(R.id.txtBottomTitle);

			h.ticketCount = (TextView) view.findViewById(R.id.txtTicketCount);

			h.imgBack = (ImageView) view.findViewById(R.id.imgBack);

			h.root = view.findViewById(R.id.root);

			view.setTag(h);
		} else {
			h = (Holder) view.getTag();
		}

		InstantGame instantGame = getItem(i);
		GameInfo gi = instantGame.getGameInfo();
		GameType type = gi.getType();

		// Number of tickets held for this game type and design; the badge is shown only when it is
		// positive.
		int ticketCount = MomentaryTickets.getTicketsCount(type, instantGame.getDesignId(), instantGame.isDefaultDesign());

		// Both branches set visibility because a recycled row may still carry the previous row's
		// badge state.
		if (ticketCount > 0) {

			h.ticketCount.setVisibility(View.VISIBLE);
			h.ticketCount.setText(String.valueOf(ticketCount));
		} else
			h.ticketCount.setVisibility(View.INVISIBLE);

		// Background and logo are chosen per game by the "_list_bg_" and "_list_logo_" markers.
		CMSR.placeDrawable(h.imgBack, CMSR.seekImageName(mContext, instantGame, "_list_bg_"));
		CMSR.placeDrawable(h.imageView, CMSR.seekImageName(mContext, instantGame, "_list_logo_"));

		h.firstText.setVisibility(View.VISIBLE);
		// All four texts use the same momentary color for the game type.
		h.firstText.setTextColor(GameType.getMomentaryTextColor(type, false));
		h.secondText.setTextColor(GameType.getMomentaryTextColor(type, false));
		h.thirdText.setTextColor(GameType.getMomentaryTextColor(type, false));
		h.fourthText.setTextColor(GameType.getMomentaryTextColor(type, false));
		// Falls back to the type's Russian name when the game info has no name.
		h.firstText.setText(gi.getName() != null ? gi.getName() : type.getRusName());
		h.secondText.setText(gi.getDraw().getSuperPrizeHint());
		h.thirdText.setText(gi.getFormattedPrizeValue());
		// The bet cost fills the %,d slot of the ticket price label through
		// NumberFormatter.formatMoney.
		h.fourthText.setText(NumberFormatter.formatMoney("стоимость билета — %,d", gi.getBetCost()));

		return view;
	}

	/**
	 * Cached child views of one row, stored as the row's tag so that findViewById runs only on
	 * inflation.
	 */
	private class Holder {
		public TextView
				firstText,
				secondText,
				thirdText,
				fourthText,
				ticketCount;

		public ImageView
				imgBack,
				imageView;

		public View root;
	}
}
