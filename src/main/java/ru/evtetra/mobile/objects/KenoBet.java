/*
 * Models a Keno bet. In manual mode it holds coupons of two fields, and each field has its own
 * combination, expected size and multiplier. A field counts toward the bet size only when its
 * combination has exactly comboSize numbers. It is priced as betCost × multiplier as soon as it
 * has at least that many. Non-manual modes price and serialize from couponsCount, multiplier and
 * numbersCount, which come from the parent bet or are kept here.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class KenoBet extends FastGamesBet implements Serializable {
	public static class KenoCoupon extends BaseCoupon implements Serializable {
		public static class KenoField extends BaseField implements Serializable, Valuable {
			/**
			 * Negative entries mark empty slots; toJSON sends them as JSON null.
			 */
			public int[] combination = new int[] {};
			public int comboSize = 1;
			public int multiplier = 1;

			final int betCost;
			final KenoCoupon coupon;

			public KenoField(KenoCoupon coupon, GameType type, int id, int betCost) {
				super(type);
				this.id = id;
				this.coupon = coupon;
				this.betCost = betCost;
			}

			@Override
			public boolean isFilled() {
				// Filled needs an exact size match, while getPrice charges once the length reaches
				// comboSize. A field holding more numbers than comboSize is therefore priced but
				// not counted as filled or serialized.
				return combination != null && comboSize == combination.length;
			}

			@Override
			public String getTitle() {
				return "";
			}

			@Override
			public int[] getCombination() {
				return combination;
			}

			@Override
			public int getPrice() {
				return (combination != null && comboSize <= combination.length) ? betCost * multiplier : 0;
			}
		}

		public final List<KenoField> fields = new LinkedList<KenoCoupon.KenoField>();

		@Override
		public List<? extends BaseField> getFields() {
			return fields;
		}

		public KenoCoupon(GameType type, int betCost) {
			super(type);
			// Every coupon gets exactly two fields, with ids 1 and 2.
			fields.add(new KenoField(this, type, 1, betCost));
			fields.add(new KenoField(this, type, 2, betCost));
		}

		@Override
		public int getPrice() {
			int price = 0;
			for (KenoField f : fields) {
				price += f.getPrice();
			}
			return price;
		}

		public JSONObject toJSON() throws JSONException {
			JSONObject o = new JSONObject();
			JSONArray jfields = new JSONArray();
			for (KenoField f : fields) {
				if (f.isFilled()) {
					JSONObject jfield = new JSONObject();
					// The array is built as text and then parsed, so {3, -1, 7} becomes
					// [3,null,7].
					String comb = "[";
					for (int i = 0; i < f.combination.length; ++i) {
						if (i > 0)
							comb += ",";
						if (f.combination[i] >= 0)
							comb += f.combination[i];
						else {
							comb += "null";
						}
					}
					comb += "]";
					jfield.put("combination", new JSONArray(comb));
					jfield.put("id", f.id);
					jfield.put("multiplier", f.multiplier);
					jfields.put(jfield);
				}
			}
			o.put("fields", jfields);
			return o;
		}
	}

	public int numbersCount = 1;

	@Override
	public int getCombinationCount() {
		// Returns couponsCount in every mode, including manual.
		return couponsCount;
	}

	public KenoBet(GameType gameType, GameMode mode, int betCost) {
		super(gameType, mode, betCost);
	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("gameType", gameMode.getModeName());
		o.put("drawingsCount", drawingsCount);
		if (gameMode == GameMode.MANUAL) {
			JSONArray a = new JSONArray();
			for (BaseCoupon c : coupons) {
				a.put(((KenoCoupon) c).toJSON());
			}
			o.put("coupons", a);
		} else {
			o.put("couponsCount", couponsCount);
			o.put("multiplier", multiplier);
			o.put("numbersCount", numbersCount);
		}
		return o.toString();
	}

	@Override
	public int getPrice() {
		int price = 0;
		if (gameMode == GameMode.MANUAL) {
			for (BaseCoupon c : coupons) {
				price += c.getPrice();
			}
		} else {
			// Example: two coupons, multiplier 3, betCost 50 and two fields per coupon give 600
			// per draw, before the drawingsCount factor.
			price = couponsCount * multiplier * betCost * gameType.getFieldsPerCoupon();
		}
		return price * drawingsCount;
	}

	@Override
	public int getBetSize() {
		if (gameMode == GameMode.MANUAL) {
			int count = 0;
			for (BaseCoupon c : coupons) {
				KenoCoupon kc = (KenoCoupon) c;
				for (KenoCoupon.KenoField f : kc.fields) {
					if (f.isFilled()) {
						count++;
						break;
					}
				}
			}
			return count;
		} else {
			return couponsCount;
		}
	}

	public static KenoBet fromTicket(Ticket ticket, GameInfo gameInfo) {
		if (ticket == null)
			return null;

		TicketData data = ticket.getData();
		KenoBet bet = new KenoBet(gameInfo.getType(), GameMode.MANUAL, gameInfo.getBetCost());
		// Three coupons are created, but ticket combinations fill only the first one.
		for (int k = 0; k < 3; ++k) {
			bet.coupons.add(new KenoCoupon(gameInfo.getType(), gameInfo.getBetCost()));
		}
		// comboSize is set to the combination's length so the field counts as filled. The 1-based
		// ticket index picks field 1 or 2.
		for (TicketCombination combination : data.getTicketCombinationList()) {
			((KenoCoupon) bet.coupons.get(0)).fields.get(combination.getIndex() - 1).comboSize = combination
					.getNumbers().length;
			((KenoCoupon) bet.coupons.get(0)).fields.get(combination.getIndex() - 1).combination = combination
					.getNumbers();
		}
		return bet;
	}
}
