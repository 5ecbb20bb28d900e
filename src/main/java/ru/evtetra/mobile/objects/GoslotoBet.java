/*
 * Models a Gosloto-style lottery bet and prices it by counting combinations. In manual mode the
 * bet holds coupons of six fields, and each field's price is C(n, minCombo) × betCost, where n is
 * how many numbers it holds. In any other mode the price comes only from multiCoupons and
 * multiNumbers. Each field links to its coupon and each coupon links to its bet, so a field can
 * reach betCost and drawingsCount. calcCombos caches its results in a map shared by all instances.
 */
package ru.evtetra.mobile.objects;

import android.util.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class GoslotoBet extends Bet implements Serializable, Valuable {
	/**
	 * Read only in MANUAL mode, by getPrice, getBetSize and toJSON; other modes ignore it.
	 */
	public List<LottoCoupon> coupons = new LinkedList<LottoCoupon>();
	/**
	 * multiCoupons and multiNumbers drive price, bet size and JSON in non-manual modes only.
	 */
	public int multiCoupons = 1;
	public int multiNumbers = 6;

	@SuppressWarnings("serial")
	public static class LottoCoupon extends BaseCoupon implements Serializable, Valuable {
		@Override
		public List<? extends BaseField> getFields() {
			return fields;
		}

		public List<LottoField> fields = new LinkedList<LottoField>();

		GoslotoBet bet;

		/**
		 * Private, so coupons come from createCoupon. It builds six fields with ids 1 to 6, each
		 * linked back to this coupon so its price can reach the bet's betCost.
		 */
		private LottoCoupon(GoslotoBet bet) {
			super(bet.gameType);
			this.bet = bet;
			for (int i = 0; i < 6; ++i) {
				LottoField f = new LottoField(bet.gameType);
				f.id = i + 1;
				f.coupon = this;
				f.ticketSize = bet.getTicketSize();
				f.minCombo = bet.getMinComboSize();
				fields.add(f);
			}
		}

		@Override
		public int getPrice() {
			int price = 0;
			for (LottoField f : fields) {
				price += f.getPrice();
			}
			return price;
		}
	}

	@SuppressWarnings("serial")
	public static class LottoField extends BaseField implements Serializable, Valuable {
		@Override
		public int[] getCombination() {
			int[] res = new int[combination.size()];
			int i = 0;
			for (Integer v : combination) {
				res[i++] = v;
			}
			return res;
		}

		public void setCombination(int[] v) {
			combination.clear();
			for (int value : v) {
				combination.add(value);
			}
		}

		int ticketSize;
		int minCombo;

		public List<Integer> combination = new LinkedList<Integer>();
		LottoCoupon coupon = null;

		public LottoField(GameType type) {
			super(type);
		}

		@Override
		public String getTitle() {
			return "";
		}

		@Override
		public int getPrice() {
			int n = combination.size();
			// A field with fewer numbers than minCombo costs nothing. With minCombo 6 and seven
			// numbers, the cost is C(7,6) = 7 times betCost.
			return n < minCombo ? 0 : calcCombos(n, minCombo) * coupon.bet.betCost;
		}

		/**
		 * Works out what the whole coupon would cost over drawingsCount draws if this field held
		 * newCombo instead of its current numbers. The other fields keep their current prices. The
		 * result is true when that total is at most limit.
		 */
		public boolean isBelowLimit(int limit, int[] newCombo) {
			int price = 0;
			for (LottoField f : coupon.fields) {
				if (f == this) {
					int n = newCombo.length;
					if (n >= minCombo) {
						price += calcCombos(n, minCombo) * coupon.bet.betCost * coupon.bet.drawingsCount;
					}
				} else {
					price += f.getPrice() * coupon.bet.drawingsCount;
				}
			}
			return price <= limit;
		}

		@Override
		public String getMarker() {
			return super.getMarker() + String.valueOf(combination.size());
		}

		public LottoCoupon getCoupon() {
			return coupon;
		}

		@Override
		public int getId() {
			return id;
		}
	}

	/**
	 * Keyed by the (n, k) pair, which Pair compares by content, so each pair is computed once for
	 * all bets.
	 */
	static HashMap<Pair<Integer, Integer>, Integer> combosCache = new HashMap<Pair<Integer, Integer>, Integer>();

	public static int calcCombos(int n, int k) {
		Pair<Integer, Integer> key = new Pair<Integer, Integer>(n, k);
		Integer res = combosCache.get(key);
		if (res == null) {
			// Example: n = 8, k = 6 gives 40320 / (720 × 2) = 28.
			res = (int) (factorial(n) / (factorial(k) * factorial(n - k)));
			combosCache.put(key, res);
		}
		return res;
	}

	private static long factorial(int num) {
		long fact = 1;
		for (int i = 1; i <= num; ++i) {
			fact *= i;
		}
		return fact;
	}

	public GoslotoBet(GameType gameType, GameMode gameMode, int betCost) {
		super(gameType, gameMode, null, betCost);
		// Replaces the default of 6 with the game's minimum combination size.
		multiNumbers = getMinComboSize();
	}

	public LottoCoupon createCoupon() {
		return new LottoCoupon(this);
	}

	public int getMinComboSize() {
		return GameType.getMinComboSize(gameType);
	}

	public int getTicketSize() {
		return GameType.getTicketSize(gameType);
	}

	/**
	 * Tests each coupon on its own against limit at newDrawsCount draws; the coupon prices are not
	 * summed.
	 */
	public boolean isBelowLimit(int limit, int newDrawsCount) {
		for (LottoCoupon c : coupons) {
			if (c.getPrice() * newDrawsCount > limit) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getBetSize() {
		if (gameMode == GameMode.MANUAL) {
			// counts coupons having at least one filled field
			int count = 0;
			for (LottoCoupon c : coupons) {
				for (LottoField f : c.fields) {
					if (f.isFilled()) {
						count++;
						break;
					}
				}
			}
			return count;
		} else {
			return multiCoupons;
		}
	}

	@Override
	public int getCouponsCount() {
		return coupons.size();
	}

	@Override
	public List<? extends BaseCoupon> getCoupons() {
		return coupons;
	}

	@Override
	public int getPrice() {
		int price = 0;
		if (gameMode == GameMode.MANUAL) {
			for (LottoCoupon coupon : coupons) {
				price += coupon.getPrice();
			}
		} else {
			// Example: multiNumbers 8, minCombo 6, two coupons, betCost 100, one field per coupon
			// and three draws give 28 × 2 × 100 × 1 × 3 = 16800.
			price = calcCombos(multiNumbers, getMinComboSize()) * multiCoupons * betCost * gameType.getFieldsPerCoupon();
		}
		return price * drawingsCount;
	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("gameType", gameMode.getModeName());
		root.put("drawingsCount", drawingsCount);
		// Manual JSON lists every field of every coupon, including empty ones, each with its id.
		// Other modes send only the counts.
		if (gameMode == GameMode.MANUAL) {
			JSONArray arr = new JSONArray();
			for (LottoCoupon lc : coupons) {
				JSONObject coupon = new JSONObject();
				coupon.put("drawingsCount", drawingsCount);
				JSONArray arr2 = new JSONArray();
				for (LottoField lf : lc.fields) {
					JSONObject field = new JSONObject();
					JSONArray comb = new JSONArray();
					for (Integer val : lf.combination) {
						comb.put(val);
					}
					field.put("combination", comb);
					field.put("id", lf.getId());
					arr2.put(field);
				}
				coupon.put("fields", arr2);
				arr.put(coupon);
			}
			root.put("coupons", arr);
		} else {
			root.put("couponsCount", multiCoupons);
			root.put("numbersCount", multiNumbers);
		}
		return root.toString();
	}

	public static GoslotoBet fromTicket(Ticket ticket, GameInfo gameInfo) {
		if (ticket == null)
			return null;

		TicketData data = ticket.getData();
		GoslotoBet bet = new GoslotoBet(gameInfo.getType(), GameMode.MANUAL, gameInfo.getBetCost());
		bet.coupons = new LinkedList<GoslotoBet.LottoCoupon>();
		bet.coupons.add(bet.createCoupon());
		for (TicketCombination combination : data.getTicketCombinationList()) {
			// Ticket indexes start at 1, so index 1 fills the first of the single coupon's six
			// fields.
			bet.coupons.get(0).fields.get(combination.getIndex() - 1).setCombination(combination.getNumbers());
		}
		return bet;
	}
}
