/*
 * Models an instant-game purchase that has no coupons or numbers, only a ticket count. The price
 * is betCost × ticketCount, and both the coupon count and the bet size report ticketCount.
 */
package ru.evtetra.mobile.objects;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class MomentaryBet extends Bet {

	private String designId;
	protected int ticketCount;

	public MomentaryBet(GameType gameType, String designId, GameMode gameMode, String gameId, int betCost,
			int ticketCount) {
		super(gameType, gameMode, gameId, betCost);
		this.designId = designId;
		this.ticketCount = ticketCount;
	}

	@Override
	public int getPrice() {
		return betCost * ticketCount;
	}

	@Override
	public String getBuyKey() {
		// A design id that is null, empty or the literal text "null" is treated as absent. The
		// game name is then used alone, lower-cased.
		if ((designId != null && !designId.isEmpty() && !designId.equals("null"))) {
			return (gameType.getName() + "_" + designId).toLowerCase();
		} else {
			return gameType.getName().toLowerCase();
		}

	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject root = new JSONObject();
		JSONObject ticketsObject = new JSONObject();
		// Uses the same name-plus-design key as getBuyKey, but without lower-casing, and maps it
		// to the ticket count.
		ticketsObject.put((designId != null && !designId.isEmpty() && !designId.equals("null")) ? gameType.getName()
				+ "_" + designId : gameType.getName(), ticketCount);
		root.put("tickets", ticketsObject);
		return root.toString();
	}

	@Override
	public List<? extends BaseCoupon> getCoupons() {
		return null;
	}

	@Override
	public int getCouponsCount() {
		return ticketCount;
	}

	@Override
	public int getBetSize() {
		return ticketCount;
	}

	public String getDesignId() {
		return designId;
	}

}
