/*
 * Models a 12/24 lottery bet in which each coupon carries a single combination of twelve numbers.
 * Manual mode prices and serializes only the coupons that hold exactly twelve numbers, each
 * wrapped as a one-field coupon in the JSON. Other modes use couponsCount with a fixed
 * numbersCount of 12. The multiplier is applied once at the bet level, not inside the coupon
 * prices.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class Loto12x24Bet extends FastGamesBet implements Serializable, Valuable {

	public Loto12x24Bet(GameType gameType, GameMode gameMode, int betCost) {
		super(gameType, gameMode, betCost);
	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("multiplier", multiplier);
		o.put("drawingsCount", drawingsCount);
		o.put("gameType", gameMode.getModeName());
		if (gameMode == GameMode.MANUAL) {
			JSONArray arr = new JSONArray();
			for (BaseCoupon rc : coupons) {
				// Coupons without exactly twelve numbers are left out of the JSON entirely.
				if (((Loto12x24Coupon) rc).isFilled()) {
					JSONObject f = new JSONObject();
					JSONArray comb = new JSONArray();
					for (int i = 0; i < rc.getCombination().length; ++i) {
						comb.put(rc.getCombination()[i]);
					}
					f.put("combination", comb);
					f.put("id", ((Loto12x24Coupon) rc).id);
					JSONArray fArr = new JSONArray();
					fArr.put(f);

					JSONObject c = new JSONObject();
					c.put("fields", fArr);
					c.put("drawingsCount", drawingsCount);
					arr.put(c);
				}
			}
			o.put("coupons", arr);
		} else {
			o.put("couponsCount", couponsCount);
			o.put("numbersCount", 12);
		}
		return o.toString();
	}

	@Override
	public List<? extends BaseCoupon> getCoupons() {
		return coupons;
	}

	@Override
	public int getCombinationCount() {
		int res = 0;
		for (BaseCoupon coupon : coupons) {
			// Counts filled coupons, the same result as getBetSize gives in manual mode.
			res += ((Loto12x24Coupon) coupon).isFilled() ? 1 : 0;
		}
		return res;
	}

	@Override
	public int getPrice() {
		int price = 0;
		if (gameMode == GameMode.MANUAL) {
			for (BaseCoupon coupon : coupons) {
				price += coupon.getPrice();
			}
		} else {
			price = couponsCount * betCost;
		}
		// Example: two filled coupons at betCost 40, multiplier 2 and five draws give 80 × 2 × 5 =
		// 800.
		return price * multiplier * drawingsCount;
	}

	@Override
	public int getBetSize() {
		if (gameMode == GameMode.MANUAL) {
			int count = 0;
			for (BaseCoupon coupon : coupons) {
				count += ((Loto12x24Coupon) coupon).isFilled() ? 1 : 0;
			}
			return count;
		} else {
			return couponsCount;
		}
	}

	public static Loto12x24Bet fromTicket(Ticket ticket, GameInfo gameInfo) {
		if (ticket == null)
			return null;

		Loto12x24Bet bet = new Loto12x24Bet(gameInfo.getType(), GameMode.MANUAL, gameInfo.getBetCost());
		TicketData data = ticket.getData();
		// Six empty coupons are created, and the ticket's combinations fill them in list order,
		// first to first.
		for (int k = 0; k < 6; ++k) {
			bet.coupons.add(new Loto12x24Coupon(gameInfo.getType(), gameInfo.getBetCost()));
		}
		int i = 0;
		for (TicketCombination combination : data.getTicketCombinationList()) {
			((Loto12x24Coupon) bet.coupons.get(i)).combination = combination.getNumbers();
			++i;
		}
		return bet;
	}

}
