/*
 * Abstract base for bets that keep their coupons in one mutable list, with a multiplier and coupon
 * count that both start at 1; subclasses report how many combinations they cover.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public abstract class FastGamesBet extends Bet implements Serializable {

	@Override
	public List<? extends BaseCoupon> getCoupons() {
		return coupons;
	}

	@Override
	public int getCouponsCount() {
		return coupons.size();
	}

	public int multiplier = 1;
	public int couponsCount = 1;
	public final List<BaseCoupon> coupons = new LinkedList<BaseCoupon>();
	
	protected FastGamesBet(GameType aType, GameMode aMode, int aCost) {
		super(aType, aMode, null, aCost);
	}
	
	public abstract int getCombinationCount();

}
